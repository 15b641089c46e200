package com.valrino.qflex.statistics.data;

import java.util.UUID;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * The statistics of one thread of a flow in one snapshot. Times are epoch milliseconds;
 * modifiedTime is when the row was written.
 */
@Data
@Accessors(chain = true)
public class WmbiThreadStat implements MultitenantStat {

    private UUID uuid;
    private long wmbiFlowId;
    private String wmbiFlowName;
    private long wmbiExecGroupId;
    private String wmbiExecGroupName;
    private long wmbiSnapshotId;
    private Long seqNo;
    private long inMsgs;
    private long elapsedTm;
    private long cpuTm;
    private long cpuTmWaitInMsg;
    private long elapsedTmWaitInMsg;
    private Long inMsgsSize;
    private long maxInMsgsSize;
    private long minInMsgsSize;
    private Long snapshotStartTm;
    private Long snapshotEndTm;
    private long wmbiBrokerId;
    private String wmbiBrokerName;
    private long companyId;
    private Long modifiedTime;

    @Override
    public long getMultitenantId() {
        return companyId;
    }
}
