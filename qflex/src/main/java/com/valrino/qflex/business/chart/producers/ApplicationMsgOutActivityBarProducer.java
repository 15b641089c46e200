/*
 * Charts each bean's output as a bar named by its queue, all in one series called Messages Out.
 */
package com.valrino.qflex.business.chart.producers;

import com.valrino.qflex.statistics.data.ApplicationStatsBean;

import java.util.List;

/**
 * The messages out of each queue of an application.
 */
public class ApplicationMsgOutActivityBarProducer extends ActivityBarProducer<ApplicationStatsBean> {

    public ApplicationMsgOutActivityBarProducer(List<ApplicationStatsBean> beans) {
        // Beans that share a queue name leave a single bar, with the later bean's value.
        super(beans, ApplicationStatsBean::getQueueName, ApplicationStatsBean::getOutput, "Messages Out");
    }
}
