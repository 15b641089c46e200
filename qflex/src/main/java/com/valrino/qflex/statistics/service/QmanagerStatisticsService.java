package com.valrino.qflex.statistics.service;

import com.valrino.qflex.business.daos.QueueStatsIdlenessDAO;
import com.valrino.qflex.data.QueueStatsIdleness;
import com.valrino.qflex.statistics.dao.questdb.mq.ChannelStatisticsDao;
import com.valrino.qflex.statistics.dao.questdb.mq.QueueStatisticsDao;
import com.valrino.qflex.statistics.data.ChannelStatistics;
import com.valrino.qflex.statistics.data.QmanagerStatistics;
import com.valrino.qflex.statistics.data.QmanagerStatsSummaryManagerBean;
import com.valrino.qflex.statistics.data.QmanagersStatsSummaryBean;
import com.valrino.qflex.statistics.data.QueueStatistics;

import java.util.List;
import java.util.stream.Stream;

import lombok.Setter;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.ObjectFactory;
import org.valrino.api.command.CommandException;

/**
 * Stores and reads the statistics of the queues and channels of a company's queue managers, and
 * the idle periods of the queue managers. Times are epoch milliseconds; a null bound is no bound.
 */
@Setter
public class QmanagerStatisticsService implements ObjectFactory<QmanagerStatisticsService> {

    private QueueStatisticsDao queueStatisticsDao;
    private ChannelStatisticsDao channelStatisticsDao;
    private QueueStatsIdlenessDAO queueStatsIdlenessDao;

    @Override
    public QmanagerStatisticsService getObject() throws BeansException {
        return this;
    }

    public void insertQueueStat(QueueStatistics stat) {
        queueStatisticsDao.put(stat);
    }

    public void insertChannelStat(ChannelStatistics stat) {
        channelStatisticsDao.put(stat);
    }

    public List<QueueStatistics> findQueueStats(long companyId, long queueId, Long startMs, Long endMs) {
        return queueStatisticsDao.findByQueueId(companyId, queueId, startMs, endMs);
    }

    /** The samples of the queue manager's queues summed by time; of the given queues only, unless null. */
    public List<QmanagerStatistics> findQmanagerStats(long companyId, long qmanagerId, Long[] queueIds, Long startMs, Long endMs) {
        long[] ids = queueIds == null ? new long[0] : Stream.of(queueIds).mapToLong(Long::longValue).toArray();
        return queueStatisticsDao.findQmanagerStats(companyId, qmanagerId, ids, startMs, endMs);
    }

    /** The samples of the given queues of the queue manager in the window, summed by time, and their totals. */
    public QmanagerStatsSummaryManagerBean findQmanagerStatsSummaryByDatetime(long companyId, long qmanagerId, long[] queueIds,
                                                                              long startMs, long endMs) {
        List<QmanagerStatistics> beans = queueStatisticsDao.findQmanagerStats(companyId, qmanagerId, queueIds, startMs, endMs);
        return new QmanagerStatsSummaryManagerBean()
                .setBeans(beans)
                .setMsgInTotal(beans.stream().mapToLong(QmanagerStatistics::getMessagesIn).sum())
                .setMsgOutTotal(beans.stream().mapToLong(QmanagerStatistics::getMessagesOut).sum())
                .setHighDepthTotal(beans.stream().mapToLong(QmanagerStatistics::getHighDepth).max().orElse(0))
                .setThroughputPerMinute(beans.stream().mapToLong(QmanagerStatistics::getThroughput).sum() * 60000.0
                        / (endMs - startMs));
    }

    /** The messages in and out of each queue manager that has samples. */
    public List<QmanagersStatsSummaryBean> findQmanagersStatsSummary(long companyId, Long startMs, Long endMs) {
        return queueStatisticsDao.findQmanagersSummary(companyId, startMs, endMs);
    }

    public List<ChannelStatistics> findChannelStats(long companyId, long channelId, Long startMs, Long endMs) {
        return channelStatisticsDao.findByChannelId(companyId, channelId, startMs, endMs);
    }

    /** The idle periods of the queue manager that overlap the window, oldest first. */
    public List<QueueStatsIdleness> findIdlenessByQmDuring(long companyId, long qmanagerId, Long startMs, Long endMs)
            throws CommandException {
        return queueStatsIdlenessDao.findIdlenessByQmDuring(qmanagerId,
                startMs == null ? 0 : startMs, endMs == null ? Long.MAX_VALUE : endMs);
    }
}
