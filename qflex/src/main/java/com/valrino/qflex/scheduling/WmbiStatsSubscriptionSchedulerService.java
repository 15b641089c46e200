/*
 * Schedules a repeating WMBI statistics subscription job for one company. loadCompanyJobs goes
 * straight to createJob, which builds the job name from the company id and the job bean's name,
 * then schedules it in the bean's group.
 */
package com.valrino.qflex.scheduling;

import com.valrino.qflex.util.QflexLoggerFactory;
import com.valrino.wbi.business.jobs.WbiStatsSubscriptionJob;

import java.util.Date;
import java.util.Map;

import org.quartz.SimpleTrigger;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Starts a job for WMBI statistics subscriptions for one company.
 */
public class WmbiStatsSubscriptionSchedulerService extends AbstractSchedulerService<WbiStatsSubscriptionJob>
        implements CompanySchedulerService {
    private static final Logger log = LoggerFactory.getLogger("Qflex.WmbiLogger");

    @Override
    public void loadCompanyJobs(long companyId) {
        createJob(companyId);
    }

    public void createJob(long companyId) {
        QflexLoggerFactory.WMBI_LOGGER.debug("Initializing Statistical subscriptions for company: {}", companyId);
        String jobName = formatJobName(companyId, jobBeanInstance.getJobName());
        // The first fire is the current time, and the trigger repeats without end at the bean's
        // interval; the job data carries both the name and the company id.
        scheduleJob(jobBeanInstance.getJobGroup(), jobName, Map.of("jobName", jobName, "companyId", companyId),
                jobBeanInstance.getRepeatIntervalMs(), SimpleTrigger.REPEAT_INDEFINITELY, new Date());
    }
}
