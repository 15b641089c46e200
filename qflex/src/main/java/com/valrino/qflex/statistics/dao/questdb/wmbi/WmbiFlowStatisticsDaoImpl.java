/*
 * Stores a company's flow statistics in a QuestDB WAL table and reads them back by flow id over a
 * window of write times. mapBean turns a bean into one row, and mapRecord turns each selected
 * record back into a bean. Both walk the columns in the order createTableStatement declares them,
 * so adding or moving a column means changing all three. Callers use epoch milliseconds, while the
 * table holds microseconds.
 */
package com.valrino.qflex.statistics.dao.questdb.wmbi;

import com.valrino.qflex.statistics.dao.StatisticsDaoException;
import com.valrino.qflex.statistics.dao.WmbiFlowStatisticsDao;
import com.valrino.qflex.statistics.dao.questdb.AbstractQuestDbDao;
import com.valrino.qflex.statistics.dao.questdb.QuestdbCairoEngine;
import com.valrino.qflex.statistics.data.WmbiFlowStat;

import io.questdb.cairo.TableWriter;
import io.questdb.cairo.wal.WalWriter;
import io.questdb.std.Os;

import java.util.List;

/**
 * Flow statistics of one snapshot, written as WAL rows and read back by flow id.
 */
public class WmbiFlowStatisticsDaoImpl extends AbstractQuestDbDao<WmbiFlowStat>
        implements WmbiFlowStatisticsDao {

    protected final WmbiFlowStatisticsStatementGenerator statementGenerator =
            new WmbiFlowStatisticsStatementGenerator();

    public WmbiFlowStatisticsDaoImpl(
            QuestdbCairoEngine engine,
            String tableName
    ) {
        super(engine, tableName);
    }

    @Override
    protected TableWriter.Row mapBean(
            WmbiFlowStat bean,
            WalWriter writer
    ) {
        // modifiedTime, the designated timestamp, is the write time. Indexes follow the column
        // order in createTableStatement.
        TableWriter.Row row = writer.newRow(Os.currentTimeMicros());
        // Indexes 0 to 20 cover the 21 data columns; modifiedTime, index 21, is set only through
        // newRow above.
        int i = 0;
        // A null uuid throws here. The uuid is also what the find statement partitions by to keep
        // the latest row of each.
        row.putUuid(i++, bean.getUuid().toString());
        row.putLong(i++, bean.getWmbiFlowId());
        row.putVarchar(i++, varcharOrNull(bean.getWmbiFlowName()));
        row.putLong(i++, bean.getWmbiExecGroupId());
        row.putVarchar(i++, varcharOrNull(bean.getWmbiExecGroupName()));
        row.putLong(i++, bean.getWmbiSnapshotId());
        row.putVarchar(i++, varcharOrNull(bean.getAccountOrigin()));
        row.putLong(i++, bean.getCommits());
        row.putLong(i++, bean.getBackouts());
        row.putLong(i++, bean.getMqErrs());
        row.putLong(i++, bean.getMsgsWErrs());
        row.putLong(i++, bean.getErrsProcessMsgs());
        row.putLong(i++, bean.getAggregMsgTimeouts());
        row.putLong(i++, bean.getMaxCpuTm());
        row.putLong(i++, bean.getMinCpuTm());
        row.putLong(i++, bean.getMaxElapsedTm());
        row.putLong(i++, bean.getMinElapsedTm());
        row.putLong(i++, bean.getPoolThreads());
        row.putLong(i++, bean.getMaxThreads());
        // The bean's broker name has no column, so it is neither stored nor read back.
        row.putLong(i++, bean.getWmbiBrokerId());
        row.putLong(i++, bean.getCompanyId());
        return row;
    }

    @Override
    protected String getCreateTableStatement(String fullTableName) {
        return statementGenerator.createTableStatement(fullTableName);
    }

    /**
     * Reads in table order, modifiedTime last.
     */
    protected WmbiFlowStat mapRecord(io.questdb.cairo.sql.Record rec) {
        // Each setter returns the bean, and Java evaluates the arguments left to right, so the i++
        // in each one keeps the index in step with the column order.
        int i = 0;
        return new WmbiFlowStat()
                .setUuid(asUuid(rec, i++))
                .setWmbiFlowId(rec.getLong(i++))
                .setWmbiFlowName(asString(rec, i++))
                .setWmbiExecGroupId(rec.getLong(i++))
                .setWmbiExecGroupName(asString(rec, i++))
                .setWmbiSnapshotId(rec.getLong(i++))
                .setAccountOrigin(asString(rec, i++))
                .setCommits(rec.getLong(i++))
                .setBackouts(rec.getLong(i++))
                .setMqErrs(rec.getLong(i++))
                .setMsgsWErrs(rec.getLong(i++))
                .setErrsProcessMsgs(rec.getLong(i++))
                .setAggregMsgTimeouts(rec.getLong(i++))
                .setMaxCpuTm(rec.getLong(i++))
                .setMinCpuTm(rec.getLong(i++))
                .setMaxElapsedTm(rec.getLong(i++))
                .setMinElapsedTm(rec.getLong(i++))
                .setPoolThreads(rec.getLong(i++))
                .setMaxThreads(rec.getLong(i++))
                .setWmbiBrokerId(rec.getLong(i++))
                .setCompanyId(rec.getLong(i++))
                .setModifiedTime(asSafeMillis(rec, i++));
    }

    @Override
    public void put(WmbiFlowStat stat) {
        // The lambda wraps a failed write in a StatisticsDaoException that keeps the failure as
        // its cause and names the bean type.
        put(stat, se -> new StatisticsDaoException("WmbiFlowStat put failed", se));
    }

    @Override
    public List<WmbiFlowStat> findByFlowId(
            long companyId,
            long wmbiFlowId,
            Long startMs, Long endMs) {
        // The name returned for the company is the table the select is built on.
        String tableName = checkTableBeforeUse(companyId);
        // Null bounds bind 0 and Long.MAX_VALUE, so all three bind variables are always given.
        // Other bounds go from milliseconds to microseconds, e.g. startMs 1500 binds 1500000. The
        // window filters modifiedTime, since flow rows carry no snapshot times.
        return findMany(statementGenerator.findByFlowIdStatement(tableName), this::mapRecord,
                wmbiFlowId, startMs == null ? 0 : startMs * 1000, endMs == null ? Long.MAX_VALUE : endMs * 1000);
    }
}
