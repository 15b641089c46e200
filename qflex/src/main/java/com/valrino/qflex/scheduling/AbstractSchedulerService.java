package com.valrino.qflex.scheduling;

import com.valrino.qflex.business.jobs.AbstractQflexJob;
import com.valrino.qflex.util.QflexLoggerFactory;

import java.util.Date;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.quartz.JobBuilder;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SimpleScheduleBuilder;
import org.quartz.SimpleTrigger;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.ObjectFactory;

/**
 * Schedules, reschedules and drops the Quartz jobs of one job class. The job bean instance names
 * the job and its group and gives its repeat interval; Quartz creates a new job of its class for
 * each run. A job that cannot be scheduled or dropped is logged.
 */
public abstract class AbstractSchedulerService<J extends AbstractQflexJob>
        implements ObjectFactory<AbstractSchedulerService<J>> {

    protected J jobBeanInstance;
    private Scheduler scheduler;

    @Override
    public AbstractSchedulerService<J> getObject() throws BeansException {
        return this;
    }

    public void setJobBeanInstance(J jobBeanInstance) {
        this.jobBeanInstance = jobBeanInstance;
    }

    public void setScheduler(Scheduler scheduler) {
        this.scheduler = scheduler;
    }

    /** The parts joined by "_", e.g. companyId_jobName_objectId. */
    protected String formatJobName(Object... parts) {
        return StringUtils.join(parts, '_');
    }

    /** Runs the job now and then at the job bean's repeat interval, in the job bean's group. */
    protected void createDefaultScheduledJob(String jobName, Map<String, ?> jobData) {
        createDefaultScheduledJob(jobName, jobData, jobBeanInstance.getRepeatIntervalMs());
    }

    /** Runs the job now and then at the repeat interval, in the job bean's group. */
    protected void createDefaultScheduledJob(String jobName, Map<String, ?> jobData, long repeatIntervalMs) {
        scheduleJob(jobBeanInstance.getJobGroup(), jobName, jobData, repeatIntervalMs, SimpleTrigger.REPEAT_INDEFINITELY,
                new Date());
    }

    /**
     * Schedules the job from the start time on, repeated repeatCount times (-1: without end) at
     * the repeat interval; a job of the same group and name is replaced.
     */
    protected void scheduleJob(String jobGroup, String jobName, Map<String, ?> jobData, long repeatIntervalMs,
            int repeatCount, Date startTime) {
        JobDetail job = JobBuilder.newJob(jobBeanInstance.getClass())
                .withIdentity(jobName, jobGroup)
                .usingJobData(new JobDataMap(jobData))
                .build();
        Trigger trigger = TriggerBuilder.newTrigger()
                .withIdentity(jobName, jobGroup)
                .startAt(startTime)
                .withSchedule(SimpleScheduleBuilder.simpleSchedule()
                        .withIntervalInMilliseconds(repeatIntervalMs)
                        .withRepeatCount(repeatCount))
                .build();
        try {
            scheduler.scheduleJob(job, Set.of(trigger), true);
        } catch (SchedulerException e) {
            QflexLoggerFactory.QFLEX_LOGGER.error("Cannot schedule job {}.{}", jobGroup, jobName, e);
        }
    }

    protected void dropJob(String jobGroup, String jobName) {
        try {
            scheduler.deleteJob(JobKey.jobKey(jobName, jobGroup));
        } catch (SchedulerException e) {
            QflexLoggerFactory.QFLEX_LOGGER.error("Cannot drop job {}.{}", jobGroup, jobName, e);
        }
    }
}
