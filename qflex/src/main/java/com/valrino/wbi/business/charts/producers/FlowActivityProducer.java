package com.valrino.wbi.business.charts.producers;

import com.valrino.qflex.business.chart.producers.ActivityProducer;
import com.valrino.qflex.statistics.data.WmbiThreadStat;

import java.util.List;
import java.util.function.ToDoubleFunction;

/**
 * The time series of a value of the thread statistics of a flow, by the start of their snapshots.
 */
public class FlowActivityProducer extends ActivityProducer<WmbiThreadStat> {

    public FlowActivityProducer(List<WmbiThreadStat> stats, ToDoubleFunction<WmbiThreadStat> value, Long startTm, Long endTm) {
        super(WmbiThreadStat::getWmbiFlowName, value, WmbiThreadStat::getSnapshotStartTm, stats, startTm, endTm, time -> false);
    }
}
