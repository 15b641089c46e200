package com.valrino.qflex.business.commands.reports.transferobjects;

import com.valrino.qflex.data.Queue;
import com.valrino.qflex.data.QueueStatsIdleness;
import com.valrino.qflex.statistics.data.QueueStatistics;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * Report data for one queue: the queue, its samples in the window, the idle periods of its queue
 * manager and the charts.
 */
@Getter
@Setter
@Accessors(chain = true)
public class DetailedQueueReportTO extends AbstractReportTO {

    private boolean dateTimeReport;
    private Long queue_id;
    private Queue queue;
    private List<QueueStatistics> sampledStatistics;
    private List<QueueStatsIdleness> idleness;
    private String chartThroughput;
    private String chartHighDepth;
    private String chartTimeLeft;
    private String chartMsgIn;
    private String chartMsgOut;
}
