/*
 * Builds time series from channel samples, timed by their sample time and valued by a whole-number
 * getter; no sample is ever dropped as idle.
 */
package com.valrino.qflex.business.chart.producers;

import com.valrino.qflex.statistics.data.ChannelStatistics;

import java.util.List;
import java.util.function.Function;
import java.util.function.ToLongFunction;

/**
 * The time series of a value of channel samples.
 */
public class ChannelActivityProducer extends ActivityProducer<ChannelStatistics> {

    public ChannelActivityProducer(Function<ChannelStatistics, String> seriesName, List<ChannelStatistics> samples,
                                   Long startTm, Long endTm, ToLongFunction<ChannelStatistics> value) {
        // value::applyAsLong adapts the long getter to the double function the base needs,
        // widening each long to a double.
        super(seriesName, value::applyAsLong, ChannelStatistics::getSampleTm, samples, startTm, endTm, time -> false);
    }
}
