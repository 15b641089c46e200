/*
 * Passes inserts and queries through to four DAOs: flow, node, terminal and thread statistics.
 * Each insert is a single put. Each finder forwards the company, the object id and the window
 * unchanged. findFlowStatsSummary reads the per-flow thread sums from the thread DAO and adds
 * totals over them. The DAOs arrive through the Lombok setters and must be set before the matching
 * method is called; getObject returns this instance.
 */
package com.valrino.qflex.statistics.service;

import com.valrino.qflex.statistics.dao.WmbiFlowStatisticsDao;
import com.valrino.qflex.statistics.dao.WmbiNodeStatisticsDao;
import com.valrino.qflex.statistics.dao.WmbiTerminalStatisticsDao;
import com.valrino.qflex.statistics.dao.WmbiThreadStatisticsDao;
import com.valrino.qflex.statistics.data.FlowStatsSummaryByBrokerManagerBean;
import com.valrino.qflex.statistics.data.WmbiFlowStat;
import com.valrino.qflex.statistics.data.WmbiNodeStat;
import com.valrino.qflex.statistics.data.WmbiTerminalStat;
import com.valrino.qflex.statistics.data.WmbiThreadStat;

import java.util.List;

import lombok.Setter;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.ObjectFactory;

/**
 * Stores and reads the broker statistics of a company. Time bounds are epoch milliseconds.
 */
@Setter
public class WmbiStatisticsService implements ObjectFactory<WmbiStatisticsService> {

    /**
     * Each DAO is null until its setter runs, and a call that needs it then throws a
     * NullPointerException.
     */
    private WmbiFlowStatisticsDao flowStatisticsDao;
    private WmbiNodeStatisticsDao nodeStatisticsDao;
    private WmbiTerminalStatisticsDao terminalStatisticsDao;
    private WmbiThreadStatisticsDao threadStatisticsDao;

    @Override
    public WmbiStatisticsService getObject() throws BeansException {
        return this;
    }

    public void insertFlowStat(WmbiFlowStat stat) {
        flowStatisticsDao.put(stat);
    }

    public void insertNodeStat(WmbiNodeStat stat) {
        nodeStatisticsDao.put(stat);
    }

    public void insertTerminalStat(WmbiTerminalStat stat) {
        terminalStatisticsDao.put(stat);
    }

    public void insertThreadStat(WmbiThreadStat stat) {
        threadStatisticsDao.put(stat);
    }

    /** The flow statistics written from startMs to endMs. */
    public List<WmbiFlowStat> findFlowStats(long companyId, long wmbiFlowId, long startMs, long endMs) {
        // The bounds are primitive longs here, so unlike the node and thread finders this one
        // cannot be called without a bound.
        return flowStatisticsDao.findByFlowId(companyId, wmbiFlowId, startMs, endMs);
    }

    public List<WmbiNodeStat> findNodeStats(long companyId, long wmbiNodeId, Long startMs, Long endMs) {
        return nodeStatisticsDao.findByNodeId(companyId, wmbiNodeId, startMs, endMs);
    }

    public List<WmbiThreadStat> findThreadStats(long companyId, long wmbiFlowId, Long startMs, Long endMs) {
        // Thread statistics are looked up by flow id, not by a thread id.
        return threadStatisticsDao.findByFlowId(companyId, wmbiFlowId, startMs, endMs);
    }

    /** The thread statistics of each flow of the broker summed over the window, and their totals; null without any. */
    public FlowStatsSummaryByBrokerManagerBean findFlowStatsSummary(long companyId, long wmbiBrokerId, Long startMs, Long endMs) {
        List<WmbiThreadStat> beans = threadStatisticsDao.findFlowStatsSummary(companyId, wmbiBrokerId, startMs, endMs);
        // With no rows the caller gets null rather than a bean with zero totals, so callers must
        // check for null.
        if (beans.isEmpty()) {
            return null;
        }
        // Example: two flows with inMsgs 10 and 5 and cpuTm 200 and 300 give totals of 15 and 500.
        // The long sums wrap on overflow without an error.
        return new FlowStatsSummaryByBrokerManagerBean()
                .setBeans(beans)
                .setTotal_input_messages_total(beans.stream().mapToLong(WmbiThreadStat::getInMsgs).sum())
                .setTotal_cpu_time_total(beans.stream().mapToLong(WmbiThreadStat::getCpuTm).sum())
                .setTotal_size_of_input_messages_total(beans.stream().mapToLong(WmbiThreadStat::getInMsgsSize).sum());
    }
}
