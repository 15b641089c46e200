package com.valrino.wbi.business.charts.producers;

import com.valrino.qflex.business.chart.producers.ActivityProducer;
import com.valrino.qflex.statistics.data.WmbiNodeStat;

import java.util.List;
import java.util.function.ToDoubleFunction;

/**
 * The time series of a value of the statistics of a node, by the start of their snapshots.
 */
public class NodeActivityProducer extends ActivityProducer<WmbiNodeStat> {

    public NodeActivityProducer(List<WmbiNodeStat> stats, ToDoubleFunction<WmbiNodeStat> value, Long startTm, Long endTm) {
        super(WmbiNodeStat::getWmbiNodeName, value, WmbiNodeStat::getSnapshotStartTm, stats, startTm, endTm, time -> false);
    }
}
