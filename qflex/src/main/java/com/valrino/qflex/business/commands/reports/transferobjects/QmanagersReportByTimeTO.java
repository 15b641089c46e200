package com.valrino.qflex.business.commands.reports.transferobjects;

import com.valrino.qflex.statistics.data.QmanagersStatsSummaryManagerBean;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * Report data comparing the queue managers of a company: their totals in the window and the
 * charts.
 */
@Getter
@Setter
@Accessors(chain = true)
public class QmanagersReportByTimeTO extends AbstractReportTO {

    private boolean dateTimeReport;
    private QmanagersStatsSummaryManagerBean statisticsSummary;
    private String chartThroughput;
    private String chartMsgIn;
    private String chartMsgOut;
}
