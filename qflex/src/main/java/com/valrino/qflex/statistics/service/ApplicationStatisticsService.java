/*
 * Passes application statistics between callers and ApplicationStatisticsDao, and builds window
 * summaries with totals over the summed beans.
 */
package com.valrino.qflex.statistics.service;

import com.valrino.qflex.statistics.dao.questdb.mq.ApplicationStatisticsDao;
import com.valrino.qflex.statistics.data.ApplicationStatsBean;
import com.valrino.qflex.statistics.data.ApplicationsStatsSummaryManagerBean;

import java.util.List;
import java.util.stream.Stream;

import lombok.Setter;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.ObjectFactory;

/**
 * Stores and reads the statistics of the queues of a company's applications. Times are epoch
 * milliseconds; a null bound is no bound.
 */
@Setter
public class ApplicationStatisticsService implements ObjectFactory<ApplicationStatisticsService> {

    /**
     * Set through the Lombok setter; every method uses it, so it must be set before the first
     * call.
     */
    private ApplicationStatisticsDao applicationStatisticsDao;

    @Override
    public ApplicationStatisticsService getObject() throws BeansException {
        // Returns this instance, so each lookup through the factory yields the same service.
        return this;
    }

    public void insertApplicationStat(ApplicationStatsBean stat) {
        applicationStatisticsDao.put(stat);
    }

    public List<ApplicationStatsBean> findApplicationStats(long companyId, long applicationId, Long startMs, Long endMs) {
        return applicationStatisticsDao.findByApplicationId(companyId, applicationId, startMs, endMs);
    }

    /** The sums of each queue of the applications in the window, and their totals. */
    public ApplicationsStatsSummaryManagerBean findApplicationsStatsSummaryByDatetime(long companyId, Long[] applicationIds,
                                                                                      Long startMs, Long endMs) {
        // Each id is unboxed, so a null element in applicationIds throws; the DAO gets a plain
        // long array.
        List<ApplicationStatsBean> beans = applicationStatisticsDao.findSummary(companyId,
                Stream.of(applicationIds).mapToLong(Long::longValue).toArray(), startMs, endMs);
        // Each total is summed over the returned beans in its own pass, and an empty list gives
        // zero totals. For example, inputs 3 and 4 give an input_total of 7.
        return new ApplicationsStatsSummaryManagerBean()
                .setBeans(beans)
                .setInput_total(beans.stream().mapToLong(ApplicationStatsBean::getInput).sum())
                .setOutput_total(beans.stream().mapToLong(ApplicationStatsBean::getOutput).sum())
                .setErrors_total(beans.stream().mapToLong(ApplicationStatsBean::getErrors).sum());
    }
}
