package com.valrino.qflex.business.chart.producers;

import com.valrino.qflex.statistics.data.ApplicationStatsBean;

import java.util.List;

/**
 * The messages in of each queue of an application.
 */
public class ApplicationMsgInActivityBarProducer extends ActivityBarProducer<ApplicationStatsBean> {

    public ApplicationMsgInActivityBarProducer(List<ApplicationStatsBean> beans) {
        super(beans, ApplicationStatsBean::getQueueName, ApplicationStatsBean::getInput, "Messages In");
    }
}
