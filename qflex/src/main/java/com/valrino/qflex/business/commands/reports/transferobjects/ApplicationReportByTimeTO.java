package com.valrino.qflex.business.commands.reports.transferobjects;

import com.valrino.qflex.data.Application;
import com.valrino.qflex.data.Company;
import com.valrino.qflex.statistics.data.ApplicationStatsBean;
import com.valrino.qflex.statistics.data.ApplicationsStatsSummaryManagerBean;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * Report data for one application: the application and its company, the totals of its queues in
 * the window, its samples and the charts.
 */
@Getter
@Setter
@Accessors(chain = true)
public class ApplicationReportByTimeTO extends AbstractReportTO {

    private boolean dateTimeReport;
    private Long application_id;
    private Application application;
    private Company company;
    private ApplicationsStatsSummaryManagerBean statisticsSummary;
    private List<ApplicationStatsBean> sampledStatistics;
    private String chartMsgIn;
    private String chartMsgOut;
    private String chartThroughput;
    private String chartTotalThroughput;
}
