package com.valrino.qflex.business.chart.producers;

import com.valrino.qflex.statistics.data.ApplicationStatsBean;

import java.util.List;

/**
 * The messages in and out of each queue of an application.
 */
public class ApplicationThroughputActivityBarProducer extends ActivityBarProducer<ApplicationStatsBean> {

    public ApplicationThroughputActivityBarProducer(List<ApplicationStatsBean> beans) {
        super(beans, ApplicationStatsBean::getQueueName, ApplicationStatsBean::getThroughput, "Throughput");
    }
}
