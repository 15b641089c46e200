/*
 * Charts the caller's chosen value of each queue manager summary as a bar named by its queue
 * manager, all in the series Queue managers.
 */
package com.valrino.qflex.business.chart.producers;

import com.valrino.qflex.statistics.data.QmanagersStatsSummaryBean;

import java.util.List;
import java.util.function.ToDoubleFunction;

/**
 * A value of the summary of each queue manager.
 */
public class QmanagersActivityProducer extends ActivityBarProducer<QmanagersStatsSummaryBean> {

    public QmanagersActivityProducer(List<QmanagersStatsSummaryBean> beans, ToDoubleFunction<QmanagersStatsSummaryBean> value) {
        super(beans, QmanagersStatsSummaryBean::getQmanagerName, value, "Queue managers");
    }
}
