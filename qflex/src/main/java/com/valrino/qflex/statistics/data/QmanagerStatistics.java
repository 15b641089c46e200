package com.valrino.qflex.statistics.data;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * The samples of the queues of a queue manager at one time, summed; the throughput is the
 * messages in and out together, the high depth that of the queues together. Times are epoch
 * milliseconds.
 */
@Data
@Accessors(chain = true)
public class QmanagerStatistics {

    private long qmanagerId;
    private long sampleTm;
    private long messagesIn;
    private long messagesOut;
    private long throughput;
    private long highDepth;
}
