/*
 * For each company, runs one WmbiExpressCommand set to that company's id.
 */
package com.valrino.qflex.business.jobs;

import com.valrino.qflex.business.daos.DaoFactory;
import com.valrino.qflex.data.Company;
import com.valrino.qflex.util.QflexLoggerFactory;
import com.valrino.wbi.business.commands.WmbiExpressCommand;

import org.quartz.JobExecutionContext;
import org.valrino.api.command.CommandException;

/**
 * Removes the broker snapshots and statistics past their retention span, for each company.
 */
public class StatisticsMaintenanceJob extends AbstractQflexJob {

	@Override
	public void execute(JobExecutionContext context) {
		// One try covers the whole loop, so a failure stops the remaining companies; it is logged
		// and not rethrown, so Quartz sees execute end normally.
		try {
			for (Company company : DaoFactory.getCompanyDao().findAllCompanies()) {
				WmbiExpressCommand cmd = new WmbiExpressCommand();
				cmd.setCompanyId(company.getCompany_id());
				cmd.run();
			}
		} catch (CommandException | RuntimeException e) {
			QflexLoggerFactory.CLEANUP_LOGGER.error("Statistics maintenance failed", e);
		}
	}
}
