package com.valrino.qflex.business.commands.reports.transferobjects;

import com.valrino.qflex.data.Qmanager;
import com.valrino.qflex.data.QueueStatsIdleness;
import com.valrino.qflex.statistics.data.QmanagerStatistics;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * Report data for one queue manager: the queue manager, the queues it is reported on (none for
 * all), its samples in the window, its idle periods and the charts.
 */
@Getter
@Setter
@Accessors(chain = true)
public class QmanagerReportByTimeTO extends AbstractReportTO {

    private boolean dateTimeReport;
    private Long qmanager_id;
    private Long[] queue_ids;
    private Qmanager qmanager;
    private List<QmanagerStatistics> sampledStatistics;
    private List<QueueStatsIdleness> idleness;
    private String chartThroughput;
    private String chartMsgIn;
    private String chartMsgOut;
}
