package com.valrino.qflex.statistics.data;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * One sample of a queue of a queue manager: the messages put and got since the last sample, the
 * highest depth and the time the queue has left until it is full. Times are epoch milliseconds.
 */
@Data
@Accessors(chain = true)
public class QueueStatistics implements MultitenantStat {

    private long companyId;
    private long qmanagerId;
    private long queueId;
    private String queueName;
    private long sampleTm;
    private long messagesIn;
    private long messagesOut;
    private long highDepth;
    private Long timeLeftMs;

    @Override
    public long getMultitenantId() {
        return companyId;
    }
}
