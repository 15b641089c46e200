package com.valrino.qflex.statistics.data;

import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * The flow statistics of a broker in a window: the sums of each flow, as thread statistics, and
 * the totals over them.
 */
@Data
@Accessors(chain = true)
public class FlowStatsSummaryByBrokerManagerBean {

    private long total_input_messages_total;
    private long total_cpu_time_total;
    private long total_size_of_input_messages_total;
    private List<WmbiThreadStat> beans;
}
