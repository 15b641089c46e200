/*
 * Stores and reads thread statistics rows in a QuestDB WAL table, with SQL from
 * WmbiThreadStatisticsStatementGenerator. Each row is keyed by uuid and tagged with flow,
 * execution group, snapshot and broker ids. mapBean writes a new row by column position with the
 * current time as modifiedTime. mapRecord reverses that layout for select * results, while
 * findFlowStatsSummary uses its own mapper for aggregated columns. Every query and update first
 * resolves the table name with checkTableBeforeUse.
 */
package com.valrino.qflex.statistics.dao.questdb.wmbi;

import com.valrino.qflex.statistics.dao.StatisticsDaoException;
import com.valrino.qflex.statistics.dao.WmbiThreadStatisticsDao;
import com.valrino.qflex.statistics.dao.questdb.AbstractQuestDbDao;
import com.valrino.qflex.statistics.dao.questdb.QuestdbCairoEngine;
import com.valrino.qflex.statistics.data.WmbiThreadStat;

import io.questdb.cairo.TableWriter;
import io.questdb.cairo.wal.WalWriter;
import io.questdb.griffin.SqlException;
import io.questdb.std.Os;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WmbiThreadStatisticsDaoImpl extends AbstractQuestDbDao<WmbiThreadStat>
        implements WmbiThreadStatisticsDao {
    private static final Logger log = LoggerFactory.getLogger(WmbiThreadStatisticsDaoImpl.class);

    /**
     * Holds the SQL builders; the column order in its create statement is the index order used by
     * both mappers here.
     */
    protected final WmbiThreadStatisticsStatementGenerator statementGenerator =
            new WmbiThreadStatisticsStatementGenerator();

    public WmbiThreadStatisticsDaoImpl(
            QuestdbCairoEngine engine,
            String tableName
    ) {
        super(engine, tableName);
    }

    @Override
    protected TableWriter.Row mapBean(
            WmbiThreadStat bean,
            WalWriter writer
    ) {
        // The designated timestamp modifiedTime is the write time in microseconds, so the newest
        // write of a uuid carries the largest modifiedTime, which the latest-on summary query
        // uses.
        TableWriter.Row row = writer.newRow(Os.currentTimeMicros());

        int i = 0;
        row.putUuid(i++, bean.getUuid().toString());

        row.putLong(i++, bean.getWmbiFlowId());
        row.putVarchar(i++, varcharOrNull(bean.getWmbiFlowName()));
        row.putLong(i++, bean.getWmbiExecGroupId());
        row.putVarchar(i++, varcharOrNull(bean.getWmbiExecGroupName()));
        row.putLong(i++, bean.getWmbiSnapshotId());

        row.putLong(i++, bean.getSeqNo());

        row.putLong(i++, bean.getInMsgs());
        row.putLong(i++, bean.getElapsedTm());
        row.putLong(i++, bean.getCpuTm());
        row.putLong(i++, bean.getCpuTmWaitInMsg());
        row.putLong(i++, bean.getElapsedTmWaitInMsg());

        row.putLong(i++, bean.getInMsgsSize());
        row.putLong(i++, bean.getMaxInMsgsSize());
        row.putLong(i++, bean.getMinInMsgsSize());

        // millis to micros; a missing timestamp leaves the column empty
        if (bean.getSnapshotStartTm() != null) row.putTimestamp(i, bean.getSnapshotStartTm() * 1000);
        // Advancing the index outside the null check keeps wmbiBrokerId at column 17 and companyId
        // at 18 when a snapshot time is missing.
        i++;
        if (bean.getSnapshotEndTm() != null) row.putTimestamp(i, bean.getSnapshotEndTm() * 1000);
        i++;

        row.putLong(i++, bean.getWmbiBrokerId());

        row.putLong(i++, bean.getCompanyId());

        return row;
    }

    @Override
    protected String getCreateTableStatement(String fullTableName) {
        return statementGenerator.createTableStatement(fullTableName);
    }

    /**
     * Reads all 20 columns of a select * record in table order, ending with modifiedTime at index
     * 19; reordering the create statement without changing this chain would assign longs to the
     * wrong fields.
     */
    protected WmbiThreadStat mapRecord(io.questdb.cairo.sql.Record rec) {
        int i = 0;
        return new WmbiThreadStat()
                .setUuid(asUuid(rec, i++))
                .setWmbiFlowId(rec.getLong(i++))
                .setWmbiFlowName(asString(rec, i++))
                .setWmbiExecGroupId(rec.getLong(i++))
                .setWmbiExecGroupName(asString(rec, i++))
                .setWmbiSnapshotId(rec.getLong(i++))
                .setSeqNo(rec.getLong(i++))
                .setInMsgs(rec.getLong(i++))
                .setElapsedTm(rec.getLong(i++))
                .setCpuTm(rec.getLong(i++))
                .setCpuTmWaitInMsg(rec.getLong(i++))
                .setElapsedTmWaitInMsg(rec.getLong(i++))
                .setInMsgsSize(rec.getLong(i++))
                .setMaxInMsgsSize(rec.getLong(i++))
                .setMinInMsgsSize(rec.getLong(i++))
                .setSnapshotStartTm(asSafeMillis(rec, i++))
                .setSnapshotEndTm(asSafeMillis(rec, i++))
                .setWmbiBrokerId(rec.getLong(i++))
                .setCompanyId(rec.getLong(i++))
                .setModifiedTime(asSafeMillis(rec, i++));
    }


    @Override
    public void put(WmbiThreadStat stat) {
        // Delegates to the base put with a mapper that wraps any SqlException in a
        // StatisticsDaoException naming this stat type.
        put(stat, this::mapStatisticsDaoException);
    }

    private StatisticsDaoException mapStatisticsDaoException(SqlException se) {
        return new StatisticsDaoException("WmbiThreadStat put failed", se);
    }

    @Override
    public List<WmbiThreadStat> findByFlowId(
            long companyId,
            long wmbiFlowId,
            Long startMs, Long endMs) {
        String tableName = checkTableBeforeUse(companyId);
        String statement = statementGenerator.findByFlowIdStatement(tableName,
                wmbiFlowId,
                startMs,
                endMs);
        // findByFlowIdStatement applies no latest-on filter, so every stored version of each uuid
        // in the window is returned, ordered by flow and snapshot times.
        return findMany(statement, this::mapRecord);
    }

    @Override
    public void update(WmbiThreadStat stat) {
        // The table is resolved from the stat's multitenant id, and the UPDATE rewrites the
        // counter columns of the row matching the stat's uuid.
        String tableName = checkTableBeforeUse(stat.getMultitenantId());
        update(statementGenerator.updateThreadStatStatement(tableName, stat));
    }

    @Override
    public List<WmbiThreadStat> findFlowStatsSummary(long companyId, long wmbiBrokerId, Long startMs, Long endMs) {
        String tableName = checkTableBeforeUse(companyId);
        // The summary returns seven columns: flow id and name, group id and name, then the sums of
        // cpuTm, inMsgs and inMsgsSize, read here by fixed index 0 to 6. Only these seven fields
        // are set on each result bean.
        return findMany(statementGenerator.flowStatsSummaryStatement(tableName, wmbiBrokerId, startMs, endMs),
                rec -> new WmbiThreadStat()
                        .setWmbiFlowId(rec.getLong(0))
                        .setWmbiFlowName(asString(rec, 1))
                        .setWmbiExecGroupId(rec.getLong(2))
                        .setWmbiExecGroupName(asString(rec, 3))
                        .setCpuTm(rec.getLong(4))
                        .setInMsgs(rec.getLong(5))
                        .setInMsgsSize(rec.getLong(6)));
    }
}
