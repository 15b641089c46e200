package com.valrino.qflex.business.chart.producers;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.ToDoubleFunction;

import org.jfree.data.time.Minute;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

/**
 * Makes the time series of a chart from statistics samples: one series for each name that the
 * samples are given, their values summed by the minute. Samples before the start, after the end
 * (epoch milliseconds; null for no bound), without a time or in an idle period are left out.
 */
public class ActivityProducer<T> {

    private final Function<T, String> seriesName;
    private final ToDoubleFunction<T> value;
    private final Function<T, Long> sampleTime;
    private final List<T> samples;
    private final Long startTm;
    private final Long endTm;
    private final IQflexIdlingFilter filter;

    protected ActivityProducer(Function<T, String> seriesName, ToDoubleFunction<T> value, Function<T, Long> sampleTime,
                               List<T> samples, Long startTm, Long endTm, IQflexIdlingFilter filter) {
        this.seriesName = seriesName;
        this.value = value;
        this.sampleTime = sampleTime;
        this.samples = samples;
        this.startTm = startTm;
        this.endTm = endTm;
        this.filter = filter;
    }

    public TimeSeriesCollection produceDataset() {
        Map<String, TimeSeries> series = new LinkedHashMap<>();
        for (T sample : samples) {
            Long time = sampleTime.apply(sample);
            if (time == null || (startTm != null && time < startTm) || (endTm != null && time > endTm) || filter.isIdle(time)) {
                continue;
            }
            TimeSeries ts = series.computeIfAbsent(seriesName.apply(sample), TimeSeries::new);
            Minute minute = new Minute(new Date(time));
            Number sum = ts.getValue(minute);
            ts.addOrUpdate(minute, value.applyAsDouble(sample) + (sum == null ? 0 : sum.doubleValue()));
        }
        TimeSeriesCollection dataset = new TimeSeriesCollection();
        series.values().forEach(dataset::addSeries);
        return dataset;
    }
}
