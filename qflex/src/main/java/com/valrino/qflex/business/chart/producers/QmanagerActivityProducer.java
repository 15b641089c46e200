/*
 * Builds time series from queue manager samples by their sample time; unlike the application and
 * channel producers, the caller's filter can drop samples in idle periods.
 */
package com.valrino.qflex.business.chart.producers;

import com.valrino.qflex.statistics.data.QmanagerStatistics;

import java.util.List;
import java.util.function.Function;
import java.util.function.ToDoubleFunction;

/**
 * The time series of a value of queue manager samples.
 */
public class QmanagerActivityProducer extends ActivityProducer<QmanagerStatistics> {

    public QmanagerActivityProducer(Function<QmanagerStatistics, String> seriesName, ToDoubleFunction<QmanagerStatistics> value,
                                    List<QmanagerStatistics> samples, Long startTm, Long endTm, IQflexIdlingFilter filter) {
        super(seriesName, value, QmanagerStatistics::getSampleTm, samples, startTm, endTm, filter);
    }
}
