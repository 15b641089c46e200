package com.valrino.qflex.business.commands.reports.transferobjects;

import com.valrino.qflex.data.Channel;
import com.valrino.qflex.statistics.data.ChannelStatistics;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * Report data for one channel: the channel, its samples in the window and the charts.
 */
@Getter
@Setter
@Accessors(chain = true)
public class DetailedChannelReportTO extends AbstractReportTO {

    private boolean dateTimeReport;
    private Long channelId;
    private Channel channel;
    private List<ChannelStatistics> sampledStatistics;
    private String chartBytesReceived;
    private String chartBytesSent;
    private String chartBuffersReceived;
    private String chartBuffersSent;
    private String chartMessages;
}
