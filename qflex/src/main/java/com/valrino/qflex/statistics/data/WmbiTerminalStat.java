/*
 * Carries one terminal's invocation count in a snapshot, with the ids and names of the flow and
 * broker it sits under. getMultitenantId returns companyId, which picks the company's table.
 */
package com.valrino.qflex.statistics.data;

import java.util.UUID;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * How often one terminal was invoked in one snapshot. Times are epoch milliseconds.
 */
@Data
@Accessors(chain = true)
public class WmbiTerminalStat implements MultitenantStat {

    private UUID uuid;
    private long wmbiTerminalId;
    private String wmbiTerminalName;
    private long wmbiSnapshotId;
    private long invocations;
    /**
     * Nullable, unlike the counts, so a missing snapshot bound can be told apart from zero.
     */
    private Long snapshotStartTm;
    private Long snapshotEndTm;
    private long wmbiFlowId;
    private String wmbiFlowName;
    private long wmbiExecGroupId;
    private String wmbiExecGroupName;
    private long wmbiBrokerId;
    private String wmbiBrokerName;
    private long companyId;

    @Override
    public long getMultitenantId() {
        return companyId;
    }
}
