package com.valrino.qflex.statistics.data;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * One sample of a channel of a queue manager: the messages, bytes and buffers since the last
 * sample. Times are epoch milliseconds.
 */
@Data
@Accessors(chain = true)
public class ChannelStatistics implements MultitenantStat {

    private long companyId;
    private long qmanagerId;
    private long channelId;
    private String channelName;
    private long sampleTm;
    private long messages;
    private long bytesSent;
    private long bytesReceived;
    private long buffersSent;
    private long buffersReceived;

    @Override
    public long getMultitenantId() {
        return companyId;
    }
}
