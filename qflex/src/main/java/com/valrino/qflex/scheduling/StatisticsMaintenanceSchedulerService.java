/*
 * Schedules the statistics maintenance job once at startup: loadJob logs and hands off to
 * createJob, which derives a name from the job bean and passes it to the base class's default
 * scheduling, with that name as the only job data entry.
 */
package com.valrino.qflex.scheduling;

import com.valrino.qflex.business.jobs.StatisticsMaintenanceJob;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Starts the job for statistics maintenance.
 */
public class StatisticsMaintenanceSchedulerService extends AbstractSchedulerService<StatisticsMaintenanceJob>
        implements SystemSchedulerService {
    private static final Logger log = LoggerFactory.getLogger("Qflex");

    @Override
    public void loadJob() {
        log.debug("Starting QFlex Statistics Maintenance service");
        createJob();
    }

    public void createJob() {
        String jobName = formatJobName(jobBeanInstance.getJobName());
        createDefaultScheduledJob(jobName, Map.of("jobName", jobName));
    }
}
