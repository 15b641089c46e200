/*
 * Builds the QuestDB SQL text for the terminal statistics table: its create statement, a
 * per-terminal lookup and an update keyed by uuid. Values are spliced into the text with
 * String.format.
 */
package com.valrino.qflex.statistics.dao.questdb.wmbi;

import com.valrino.qflex.statistics.data.WmbiTerminalStat;

public class WmbiTerminalStatisticsStatementGenerator extends AbstractWmbiStatementGenerator {

    public String createTableStatement(String fullTableName) {
        // The column order here is the positional layout that mapBean and mapRecord rely on;
        // modifiedTime is the designated timestamp and rows are partitioned by day on it.
        return String.format("create table if not exists %s\n" +
                        "(\n" +
                        "\tuuid UUID, wmbiTerminalId long, wmbiSnapshotId long,\n" +
                        "    invocations long,\n" +
                        "    snapshotStartTm timestamp, snapshotEndTm timestamp,\n" +
                        "    companyId long, modifiedTime timestamp\n" +
                        ")\n" +
                        "timestamp(modifiedTime)\n" +
                        "partition by day WAL",
                fullTableName);
    }

    public String findByTerminalIdStatement(
            String fullTableName,
            long wmbiTerminalId,
            Long startTm,
            Long endTm) {
        // The latest-on clause keeps only the newest row per uuid among those passing the terminal
        // and snapshot-time filters.
        return String.format("select * from %s\n%s\n" +
                        "latest on modifiedTime partition by uuid",
                fullTableName, where(wmbiTerminalIdsIn(wmbiTerminalId),
                        snapshotTimeClause(startTm, endTm)));
    }

    public String updateTerminalStatStatement(
            String fullTableName,
            WmbiTerminalStat update) {
        // Only invocations is offered to combineUpdates; the uuid is quoted as a string literal.
        return String.format("update %s\n%s\n" +
                        "where uuid = '%s'",
                fullTableName,
                combineUpdates(
                        wrapLongUpdate(update::getInvocations, "invocations")
                ), update.getUuid());
    }
}
