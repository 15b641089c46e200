package com.valrino.qflex.statistics.dao.questdb.wmbi;

public class WmbiNodeStatisticsStatementGenerator extends AbstractWmbiStatementGenerator {

    /**
     * Column order here fixes the indexes used by the DAO's mapBean and mapRecord. modifiedTime is
     * the designated timestamp and the day partition key.
     */
    public String createTableStatement(String fullTableName) {
        return String.format("create table if not exists %s\n" +
                        "(\n" +
                        "\tuuid UUID, wmbiNodeId long, wmbiNodeName varchar, wmbiSnapshotId long, invocations long,\n" +
                        "\tcpuTm long, elapsedTm long, maxCpuTm long, minCpuTm long, maxElapsedTm long, minElapsedTm long,\n" +
                        "\tinTerminals long, outTerminals long,\n" +
                        "    snapshotStartTm timestamp, snapshotEndTm timestamp,\n" +
                        "\twmbiFlowId long, wmbiFlowName varchar, wmbiExecGroupId long, wmbiExecGroupName varchar,\n" +
                        "    wmbiBrokerId long, companyId long, modifiedTime timestamp\n" +
                        ")\n" +
                        "timestamp(modifiedTime)\n" +
                        "partition by day WAL",
                fullTableName);
    }

    /** Node $1 in the snapshots from $2 to $3 (microseconds); one row per uuid, the latest written. */
    public String findByNodeIdStatement(String fullTableName) {
        return String.format("select * from %s\n" +
                        "where wmbiNodeId = $1 and snapshotStartTm >= $2 and snapshotEndTm <= $3\n" +
                        "latest on modifiedTime partition by uuid",
                fullTableName);
    }
}
