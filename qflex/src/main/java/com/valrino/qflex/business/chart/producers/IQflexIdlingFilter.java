package com.valrino.qflex.business.chart.producers;

/**
 * Tells whether a time, in epoch milliseconds, falls in an idle period; the charts leave out the
 * samples of idle periods.
 */
public interface IQflexIdlingFilter {

    boolean isIdle(long timeMs);
}
