package com.valrino.qflex.business.chart.producers;

import com.valrino.qflex.data.QueueStatsIdleness;

import java.util.List;

/**
 * The idle periods of a queue manager; a period without an end is still going on.
 */
public class QflexIdlingFilter implements IQflexIdlingFilter {

    private final List<QueueStatsIdleness> idleness;

    public QflexIdlingFilter(List<QueueStatsIdleness> idleness) {
        this.idleness = idleness;
    }

    @Override
    public boolean isIdle(long timeMs) {
        return idleness.stream().anyMatch(p -> p.getIdle_start_tm() <= timeMs
                && (p.getIdle_end_tm() == null || timeMs <= p.getIdle_end_tm()));
    }
}
