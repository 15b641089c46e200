package com.valrino.qflex.statistics.dao;

import com.valrino.qflex.statistics.data.WmbiNodeStat;

import java.util.List;

/**
 * Node statistics of a company. Time bounds are epoch milliseconds; a null bound is open.
 */
public interface WmbiNodeStatisticsDao {

    void put(WmbiNodeStat stat);

    List<WmbiNodeStat> findByNodeId(long companyId, long wmbiNodeId, Long startMs, Long endMs);
}
