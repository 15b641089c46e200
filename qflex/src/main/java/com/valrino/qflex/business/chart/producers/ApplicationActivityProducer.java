/*
 * Fixes the sample time to the application bean's sample time and leaves the series name and value
 * to the caller.
 */
package com.valrino.qflex.business.chart.producers;

import com.valrino.qflex.statistics.data.ApplicationStatsBean;

import java.util.List;
import java.util.function.Function;
import java.util.function.ToDoubleFunction;

/**
 * The time series of a value of application samples.
 */
public class ApplicationActivityProducer extends ActivityProducer<ApplicationStatsBean> {

    public ApplicationActivityProducer(Function<ApplicationStatsBean, String> seriesName, ToDoubleFunction<ApplicationStatsBean> value,
                                       List<ApplicationStatsBean> samples, Long startTm, Long endTm) {
        // The filter answers false for every time, so no sample within the bounds is dropped as
        // idle.
        super(seriesName, value, ApplicationStatsBean::getSampleTm, samples, startTm, endTm, time -> false);
    }
}
