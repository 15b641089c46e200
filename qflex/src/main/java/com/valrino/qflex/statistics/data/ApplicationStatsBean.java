package com.valrino.qflex.statistics.data;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * The messages in and out and the errors of one queue of an application: one sample, or their
 * sums in a report's window. The throughput, in and out together, is filled for the charts.
 * Times are epoch milliseconds.
 */
@Data
@Accessors(chain = true)
public class ApplicationStatsBean implements MultitenantStat {

    private long companyId;
    private long applicationId;
    private String queueName;
    private long sampleTm;
    private long input;
    private long output;
    private long errors;
    private long throughput;

    @Override
    public long getMultitenantId() {
        return companyId;
    }
}
