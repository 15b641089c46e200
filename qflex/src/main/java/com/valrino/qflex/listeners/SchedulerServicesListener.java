package com.valrino.qflex.listeners;

import com.valrino.qflex.business.daos.DaoFactory;
import com.valrino.qflex.data.Company;
import com.valrino.qflex.scheduling.CompanySchedulerService;
import com.valrino.qflex.scheduling.SystemSchedulerService;
import com.valrino.qflex.util.QflexLoggerFactory;

import java.util.List;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.valrino.api.command.CommandException;

/**
 * Starts the scheduler services of the DaoFactory context when the web application starts: each
 * company scheduler service loads the jobs of each company, each system scheduler service its job.
 * When it stops, the DaoFactory context closes.
 */
public class SchedulerServicesListener implements ServletContextListener {

    @Override
    public void contextInitialized(ServletContextEvent event) {
        try {
            List<Company> companies = DaoFactory.getCompanyDao().findAllCompanies();
            for (CompanySchedulerService service : DaoFactory.getBeansOfType(CompanySchedulerService.class)) {
                for (Company company : companies) {
                    service.loadCompanyJobs(company.getCompany_id());
                }
            }
        } catch (CommandException e) {
            QflexLoggerFactory.QFLEX_LOGGER.error("Cannot read the companies; their jobs are not started", e);
        }
        for (SystemSchedulerService service : DaoFactory.getBeansOfType(SystemSchedulerService.class)) {
            service.loadJob();
        }
    }

    @Override
    public void contextDestroyed(ServletContextEvent event) {
        // The scheduler stops with the DaoFactory context.
        DaoFactory.close();
    }
}
