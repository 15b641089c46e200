/*
 * Schedules and removes WMBI topology retrieval jobs, one per broker. Nothing happens at company
 * load; callers use createJob for a broker and deleteJob to remove it. Both build the job name
 * from the same company id, job bean name and broker id, so deleteJob targets the job that
 * createJob made.
 */
package com.valrino.qflex.scheduling;

import com.valrino.qflex.data.WmbiBroker;
import com.valrino.wbi.business.jobs.WbiTopologyDiscoveryJob;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Starts a job for retrieving topology from WMBI for one broker.
 */
public class WmbiTopologyDiscoverySchedulerService extends AbstractSchedulerService<WbiTopologyDiscoveryJob>
        implements CompanySchedulerService {
    private static final Logger log = LoggerFactory.getLogger("Qflex.WmbiLogger");

    /**
     * Left empty because these jobs are created per broker through createJob.
     */
    @Override
    public void loadCompanyJobs(long companyId) {
        // Do nothing
    }

    public void createJob(long companyId, WmbiBroker broker) {
        long wmbiBrokerId = broker.getWmbi_broker_id();
        log.debug("Starting topology retrieval for broker: {}", broker.getBroker_nm());
        String jobName = formatJobName(companyId, jobBeanInstance.getJobName(), wmbiBrokerId);
        // The job data holds the broker id under wmbi_broker_id, and the repeat interval comes
        // from the job bean.
        createDefaultScheduledJob(jobName, Map.of("jobName", jobName, "wmbi_broker_id", wmbiBrokerId),
                jobBeanInstance.getRepeatIntervalMs());
    }

    public void deleteJob(long companyId, long brokerId) {
        String jobName = formatJobName(companyId, jobBeanInstance.getJobName(), brokerId);
        dropJob(jobBeanInstance.getJobGroup(), jobName);
    }
}
