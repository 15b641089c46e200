/*
 * Generates the QuestDB SQL for the thread statistics table: the create statement, a per-flow
 * listing, a multi-column update by uuid and a per-broker summary. Filter fragments come from the
 * shared helpers where, wmbiFlowIdsIn and snapshotTimeClause, and all values are formatted
 * directly into the text.
 */
package com.valrino.qflex.statistics.dao.questdb.wmbi;

import com.valrino.qflex.statistics.data.WmbiThreadStat;

public class WmbiThreadStatisticsStatementGenerator extends AbstractWmbiStatementGenerator {

    public String createTableStatement(String fullTableName) {
        // Column order here fixes the indexes used by mapBean and mapRecord; modifiedTime is the
        // designated timestamp, and rows are partitioned by day on it.
        return String.format("create table if not exists %s\n" +
                        "(\n" +
                        "\tuuid UUID, wmbiFlowId long, wmbiFlowName varchar, wmbiExecGroupId long, wmbiExecGroupName varchar, wmbiSnapshotId long,\n" +
                        "\tseqNo long, inMsgs long, elapsedTm long,\n" +
                        "\tcpuTm long, cpuTmWaitInMsg long, elapsedTmWaitInMsg long,\n" +
                        "\tinMsgsSize long, maxInMsgsSize long, minInMsgsSize long,\n" +
                        "    snapshotStartTm timestamp, snapshotEndTm timestamp,\n" +
                        "    wmbiBrokerId long, companyId long,\n" +
                        "    modifiedTime timestamp\n" +
                        ")\n" +
                        "timestamp(modifiedTime)\n" +
                        "partition by day WAL",
                fullTableName);
    }

    public String findByFlowIdStatement(
            String fullTableName,
            long wmbiFlowId,
            Long startTm,
            Long endTm) {
        String dateTimeClause = snapshotTimeClause(startTm, endTm);
        // Rows are sorted by flow, then snapshot start and end, with no latest-on filter, so older
        // versions of a uuid appear too.
        return String.format("select * from %s\n%s\n" +
                        "order by wmbiFlowId, snapshotStartTm, snapshotEndTm",
                fullTableName, where(wmbiFlowIdsIn(wmbiFlowId), dateTimeClause));
    }

    public String updateThreadStatStatement(
            String fullTableName,
            WmbiThreadStat update) {
        // Eight counter columns are offered to combineUpdates; seqNo, names, ids and snapshot
        // times are not touched by this statement.
        return String.format("update %s\n%s\n" +
                        "where uuid = '%s'",
                fullTableName,
                combineUpdates(
                        wrapLongUpdate(update::getInMsgs, "inMsgs"),
                        wrapLongUpdate(update::getElapsedTm, "elapsedTm"),
                        wrapLongUpdate(update::getCpuTm, "cpuTm"),
                        wrapLongUpdate(update::getCpuTmWaitInMsg, "cpuTmWaitInMsg"),
                        wrapLongUpdate(update::getElapsedTmWaitInMsg, "elapsedTmWaitInMsg"),
                        wrapLongUpdate(update::getInMsgsSize, "inMsgsSize"),
                        wrapLongUpdate(update::getMaxInMsgsSize, "maxInMsgsSize"),
                        wrapLongUpdate(update::getMinInMsgsSize, "minInMsgsSize")
                ), update.getUuid().toString());
    }

    public String flowStatsSummaryStatement(
            String fullTableName,
            long wmbiBrokerId,
            Long startTimeMs,
            Long endTimeMs) {
        // The latest-on clause narrows the rows to the newest version of each uuid for the broker
        // and time window. The sums then run over those rows, grouped implicitly by the four
        // non-aggregated flow and group columns. For example, two uuids of flow 7 whose newest
        // rows have cpuTm 40 and 60 give one line with sum(cpuTm) = 100.
        return String.format("select wmbiFlowId, wmbiFlowName, wmbiExecGroupId, wmbiExecGroupName, sum(cpuTm), sum(inMsgs), sum(inMsgsSize)\n" +
                        "from %s\n%s\n" +
                        "latest on modifiedTime partition by uuid\n" +
                        "order by wmbiFlowId",
                fullTableName,
                where(String.format("wmbiBrokerId = %d", wmbiBrokerId),
                        snapshotTimeClause(startTimeMs, endTimeMs))
        );
    }
}
