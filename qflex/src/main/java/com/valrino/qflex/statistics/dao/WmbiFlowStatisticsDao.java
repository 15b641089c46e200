package com.valrino.qflex.statistics.dao;

import com.valrino.qflex.statistics.data.WmbiFlowStat;

import java.util.List;

/**
 * Flow statistics of a company. Time bounds are epoch milliseconds of the write time; a null bound
 * is open.
 */
public interface WmbiFlowStatisticsDao {

    void put(WmbiFlowStat stat);

    List<WmbiFlowStat> findByFlowId(long companyId, long wmbiFlowId, Long startMs, Long endMs);
}
