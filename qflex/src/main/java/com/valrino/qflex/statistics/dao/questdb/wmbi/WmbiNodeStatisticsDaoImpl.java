/*
 * Stores a company's node statistics in a QuestDB WAL table and reads them back by node id over a
 * window of snapshot times. mapBean turns a bean into one row, and mapRecord rebuilds a bean from
 * each selected record. Both follow the column order of createTableStatement, so a column change
 * must be made in all three. The write time fills modifiedTime, which the read uses to keep the
 * latest row of each uuid.
 */
package com.valrino.qflex.statistics.dao.questdb.wmbi;

import com.valrino.qflex.statistics.dao.StatisticsDaoException;
import com.valrino.qflex.statistics.dao.WmbiNodeStatisticsDao;
import com.valrino.qflex.statistics.dao.questdb.AbstractQuestDbDao;
import com.valrino.qflex.statistics.dao.questdb.QuestdbCairoEngine;
import com.valrino.qflex.statistics.data.WmbiNodeStat;

import io.questdb.cairo.TableWriter;
import io.questdb.cairo.wal.WalWriter;
import io.questdb.std.Os;

import java.util.List;

/**
 * Node statistics of one snapshot, written as WAL rows and read back by node id.
 */
public class WmbiNodeStatisticsDaoImpl extends AbstractQuestDbDao<WmbiNodeStat>
        implements WmbiNodeStatisticsDao {

    protected final WmbiNodeStatisticsStatementGenerator statementGenerator =
            new WmbiNodeStatisticsStatementGenerator();

    public WmbiNodeStatisticsDaoImpl(
            QuestdbCairoEngine engine,
            String tableName
    ) {
        super(engine, tableName);
    }

    @Override
    protected TableWriter.Row mapBean(
            WmbiNodeStat bean,
            WalWriter writer
    ) {
        // modifiedTime, the designated timestamp, is the write time. Indexes follow the column
        // order in createTableStatement; a missing snapshot time leaves its column empty.
        TableWriter.Row row = writer.newRow(Os.currentTimeMicros());
        // Indexes 0 to 20 are the data columns; modifiedTime, index 21, is set only by newRow.
        int i = 0;
        // A null uuid throws here.
        row.putUuid(i++, bean.getUuid().toString());
        row.putLong(i++, bean.getWmbiNodeId());
        row.putVarchar(i++, varcharOrNull(bean.getWmbiNodeName()));
        row.putLong(i++, bean.getWmbiSnapshotId());
        row.putLong(i++, bean.getInvocations());
        row.putLong(i++, bean.getCpuTm());
        row.putLong(i++, bean.getElapsedTm());
        row.putLong(i++, bean.getMaxCpuTm());
        row.putLong(i++, bean.getMinCpuTm());
        row.putLong(i++, bean.getMaxElapsedTm());
        row.putLong(i++, bean.getMinElapsedTm());
        row.putLong(i++, bean.getInTerminals());
        row.putLong(i++, bean.getOutTerminals());
        // Milliseconds times 1000 give microseconds, e.g. 2500 is stored as 2500000.
        if (bean.getSnapshotStartTm() != null) row.putTimestamp(i, bean.getSnapshotStartTm() * 1000);
        // The index advances outside the if, so a skipped time leaves its column empty. Moving i++
        // into the if would shift every later value one column to the left.
        i++;
        if (bean.getSnapshotEndTm() != null) row.putTimestamp(i, bean.getSnapshotEndTm() * 1000);
        i++;
        row.putLong(i++, bean.getWmbiFlowId());
        row.putVarchar(i++, varcharOrNull(bean.getWmbiFlowName()));
        row.putLong(i++, bean.getWmbiExecGroupId());
        row.putVarchar(i++, varcharOrNull(bean.getWmbiExecGroupName()));
        // The bean's broker name has no column, so it is not stored.
        row.putLong(i++, bean.getWmbiBrokerId());
        row.putLong(i++, bean.getCompanyId());
        return row;
    }

    @Override
    protected String getCreateTableStatement(String fullTableName) {
        return statementGenerator.createTableStatement(fullTableName);
    }

    /**
     * Reads in table order; modifiedTime, the last column, is not read back.
     */
    protected WmbiNodeStat mapRecord(io.questdb.cairo.sql.Record rec) {
        // Java evaluates the chained arguments left to right, so each i++ keeps the index in step
        // with the column order.
        int i = 0;
        return new WmbiNodeStat()
                .setUuid(asUuid(rec, i++))
                .setWmbiNodeId(rec.getLong(i++))
                .setWmbiNodeName(asString(rec, i++))
                .setWmbiSnapshotId(rec.getLong(i++))
                .setInvocations(rec.getLong(i++))
                .setCpuTm(rec.getLong(i++))
                .setElapsedTm(rec.getLong(i++))
                .setMaxCpuTm(rec.getLong(i++))
                .setMinCpuTm(rec.getLong(i++))
                .setMaxElapsedTm(rec.getLong(i++))
                .setMinElapsedTm(rec.getLong(i++))
                .setInTerminals(rec.getLong(i++))
                .setOutTerminals(rec.getLong(i++))
                .setSnapshotStartTm(asSafeMillis(rec, i++))
                .setSnapshotEndTm(asSafeMillis(rec, i++))
                .setWmbiFlowId(rec.getLong(i++))
                .setWmbiFlowName(asString(rec, i++))
                .setWmbiExecGroupId(rec.getLong(i++))
                .setWmbiExecGroupName(asString(rec, i++))
                .setWmbiBrokerId(rec.getLong(i++))
                .setCompanyId(rec.getLong(i++));
    }

    @Override
    public void put(WmbiNodeStat stat) {
        // The lambda wraps a failed write in a StatisticsDaoException that keeps the failure as
        // its cause.
        put(stat, se -> new StatisticsDaoException("WmbiNodeStat put failed", se));
    }

    @Override
    public List<WmbiNodeStat> findByNodeId(
            long companyId,
            long wmbiNodeId,
            Long startMs, Long endMs) {
        // The name returned for the company is the table the select runs on.
        String tableName = checkTableBeforeUse(companyId);
        // Null bounds bind 0 and Long.MAX_VALUE, and other bounds are scaled to microseconds. A
        // row matches only if its snapshot starts at or after the start and ends at or before the
        // end, so a snapshot that straddles either bound is left out.
        return findMany(statementGenerator.findByNodeIdStatement(tableName), this::mapRecord,
                wmbiNodeId, startMs == null ? 0 : startMs * 1000, endMs == null ? Long.MAX_VALUE : endMs * 1000);
    }
}
