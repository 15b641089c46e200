package com.valrino.qflex.statistics.dao;

import com.valrino.qflex.statistics.data.WmbiThreadStat;

import java.util.List;

/**
 * Thread statistics of a company. Time bounds are epoch milliseconds; a null bound is open.
 */
public interface WmbiThreadStatisticsDao {

    void put(WmbiThreadStat stat);

    List<WmbiThreadStat> findByFlowId(long companyId, long wmbiFlowId, Long startMs, Long endMs);

    void update(WmbiThreadStat stat);

    /** One row a flow of the broker: its cpuTm, inMsgs and inMsgsSize summed over the snapshots in the window. */
    List<WmbiThreadStat> findFlowStatsSummary(long companyId, long wmbiBrokerId, Long startMs, Long endMs);
}
