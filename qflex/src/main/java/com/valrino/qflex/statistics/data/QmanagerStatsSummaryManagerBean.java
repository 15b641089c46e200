package com.valrino.qflex.statistics.data;

import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * The statistics of queues of a queue manager in a window: their samples summed by time, and the
 * totals over them. The high depth is the highest of the summed samples; the throughput, in and
 * out together, is per minute of the window.
 */
@Data
@Accessors(chain = true)
public class QmanagerStatsSummaryManagerBean {

    private long msgInTotal;
    private long msgOutTotal;
    private long highDepthTotal;
    private double throughputPerMinute;
    private List<QmanagerStatistics> beans;
}
