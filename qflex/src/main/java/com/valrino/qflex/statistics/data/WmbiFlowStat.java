package com.valrino.qflex.statistics.data;

import java.util.UUID;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * The statistics of one flow in one snapshot. The row carries no snapshot times; modifiedTime,
 * epoch milliseconds, is when it was written.
 */
@Data
@Accessors(chain = true)
public class WmbiFlowStat implements MultitenantStat {

    private UUID uuid;
    private long wmbiFlowId;
    private String wmbiFlowName;
    private long wmbiExecGroupId;
    private String wmbiExecGroupName;
    private long wmbiSnapshotId;
    private String accountOrigin;
    private long commits;
    private long backouts;
    private long mqErrs;
    private long msgsWErrs;
    private long errsProcessMsgs;
    private long aggregMsgTimeouts;
    private long maxCpuTm;
    private long minCpuTm;
    private long maxElapsedTm;
    private long minElapsedTm;
    private long poolThreads;
    private long maxThreads;
    private long wmbiBrokerId;
    private String wmbiBrokerName;
    private long companyId;
    private Long modifiedTime;

    @Override
    public long getMultitenantId() {
        return companyId;
    }
}
