package com.valrino.qflex.statistics.data;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * The messages in and out of one queue manager in a report's window, and both together.
 */
@Data
@Accessors(chain = true)
public class QmanagersStatsSummaryBean {

    private long qmanagerId;
    private String qmanagerName;
    private long msgIn;
    private long msgOut;
    private long total;
}
