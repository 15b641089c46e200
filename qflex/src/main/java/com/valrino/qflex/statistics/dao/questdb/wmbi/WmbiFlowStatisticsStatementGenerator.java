package com.valrino.qflex.statistics.dao.questdb.wmbi;

public class WmbiFlowStatisticsStatementGenerator extends AbstractWmbiStatementGenerator {

    /**
     * Column order here fixes the indexes used by the DAO's mapBean and mapRecord. modifiedTime is
     * the designated timestamp and the day partition key; a flow row has no snapshot times.
     */
    public String createTableStatement(String fullTableName) {
        return String.format("create table if not exists %s\n" +
                        "(\n" +
                        "\tuuid UUID, wmbiFlowId long, wmbiFlowName varchar, wmbiExecGroupId long, wmbiExecGroupName varchar, wmbiSnapshotId long,\n" +
                        "\taccountOrigin varchar, commits long, backouts long, mqErrs long, msgsWErrs long, errsProcessMsgs long,\n" +
                        "\taggregMsgTimeouts long, maxCpuTm long, minCpuTm long, maxElapsedTm long, minElapsedTm long,\n" +
                        "\tpoolThreads long, maxThreads long, wmbiBrokerId long, companyId long,\n" +
                        "    modifiedTime timestamp\n" +
                        ")\n" +
                        "timestamp(modifiedTime)\n" +
                        "partition by day WAL",
                fullTableName);
    }

    /** Flow $1 written from $2 to $3 (microseconds); one row per uuid, the latest written. */
    public String findByFlowIdStatement(String fullTableName) {
        return String.format("select * from %s\n" +
                        "where wmbiFlowId = $1 and modifiedTime >= $2 and modifiedTime <= $3\n" +
                        "latest on modifiedTime partition by uuid",
                fullTableName);
    }
}
