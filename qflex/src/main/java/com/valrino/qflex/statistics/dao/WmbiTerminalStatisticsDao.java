package com.valrino.qflex.statistics.dao;

import com.valrino.qflex.statistics.data.WmbiTerminalStat;

import java.util.List;

/**
 * Terminal statistics of a company. Time bounds are epoch milliseconds; a null bound is open.
 */
public interface WmbiTerminalStatisticsDao {

    void put(WmbiTerminalStat stat);

    List<WmbiTerminalStat> findByTerminalId(long companyId, long wmbiTerminalId, Long startMs, Long endMs);

    void update(WmbiTerminalStat stat);
}
