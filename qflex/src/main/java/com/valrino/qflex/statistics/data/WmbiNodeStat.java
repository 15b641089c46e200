/*
 * Carries one node's counters between the node DAO and its callers, keyed by uuid, with the ids
 * and names of the flow and broker it belongs to.
 */
package com.valrino.qflex.statistics.data;

import java.util.UUID;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * The statistics of one node of a flow in one snapshot. Times are epoch milliseconds.
 */
@Data
@Accessors(chain = true)
public class WmbiNodeStat implements MultitenantStat {

    private UUID uuid;
    private long wmbiNodeId;
    private String wmbiNodeName;
    private long wmbiSnapshotId;
    private long invocations;
    private long cpuTm;
    private long elapsedTm;
    private long maxCpuTm;
    private long minCpuTm;
    private long maxElapsedTm;
    private long minElapsedTm;
    private long inTerminals;
    private long outTerminals;
    /**
     * Nullable: a null start or end leaves that column empty in the table instead of writing a
     * time.
     */
    private Long snapshotStartTm;
    private Long snapshotEndTm;
    private long wmbiFlowId;
    private String wmbiFlowName;
    private long wmbiExecGroupId;
    private String wmbiExecGroupName;
    private long wmbiBrokerId;
    /**
     * Has no table column, so the node DAO neither stores it nor reads it back.
     */
    private String wmbiBrokerName;
    private long companyId;

    @Override
    public long getMultitenantId() {
        return companyId;
    }
}
