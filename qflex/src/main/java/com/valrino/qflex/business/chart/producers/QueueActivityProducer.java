/*
 * Builds time series from queue samples by their sample time, with the caller's filter, such as a
 * QflexIdlingFilter over idle periods, dropping idle samples.
 */
package com.valrino.qflex.business.chart.producers;

import com.valrino.qflex.statistics.data.QueueStatistics;

import java.util.List;
import java.util.function.Function;
import java.util.function.ToDoubleFunction;

/**
 * The time series of a value of queue samples.
 */
public class QueueActivityProducer extends ActivityProducer<QueueStatistics> {

    public QueueActivityProducer(Function<QueueStatistics, String> seriesName, ToDoubleFunction<QueueStatistics> value,
                                 List<QueueStatistics> samples, Long startTm, Long endTm, IQflexIdlingFilter filter) {
        super(seriesName, value, QueueStatistics::getSampleTm, samples, startTm, endTm, filter);
    }
}
