/*
 * Stores and reads terminal statistics rows in a QuestDB WAL table, with all SQL text coming from
 * WmbiTerminalStatisticsStatementGenerator. Writes go through mapBean, which fills one row by
 * column position. Reads run generated select statements and turn each record back into a bean
 * with mapRecord. Both mappers use one positional layout that must match the create statement:
 * uuid, terminal id, snapshot id, invocations, the two snapshot times, company id, then
 * modifiedTime.
 */
package com.valrino.qflex.statistics.dao.questdb.wmbi;

import com.valrino.qflex.statistics.dao.StatisticsDaoException;
import com.valrino.qflex.statistics.dao.WmbiTerminalStatisticsDao;
import com.valrino.qflex.statistics.dao.questdb.AbstractQuestDbDao;
import com.valrino.qflex.statistics.dao.questdb.QuestdbCairoEngine;
import com.valrino.qflex.statistics.data.WmbiTerminalStat;

import io.questdb.cairo.TableWriter;
import io.questdb.cairo.wal.WalWriter;
import io.questdb.griffin.SqlException;
import io.questdb.std.Os;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WmbiTerminalStatisticsDaoImpl extends AbstractQuestDbDao<WmbiTerminalStat>
        implements WmbiTerminalStatisticsDao {
    private static final Logger log = LoggerFactory.getLogger(WmbiTerminalStatisticsDaoImpl.class);

    protected final WmbiTerminalStatisticsStatementGenerator statementGenerator =
            new WmbiTerminalStatisticsStatementGenerator();

    public WmbiTerminalStatisticsDaoImpl(
            QuestdbCairoEngine engine,
            String tableName
    ) {
        super(engine, tableName);
    }

    @Override
    protected TableWriter.Row mapBean(
            WmbiTerminalStat bean,
            WalWriter writer
    ) {
        // The designated timestamp, modifiedTime, is the write time in microseconds rather than
        // any bean value, so the newest write of a uuid carries the largest modifiedTime, which
        // the latest-on query relies on.
        TableWriter.Row row = writer.newRow(Os.currentTimeMicros());

        int i = 0;
        row.putUuid(i++, bean.getUuid().toString());

        row.putLong(i++, bean.getWmbiTerminalId());
        row.putLong(i++, bean.getWmbiSnapshotId());

        row.putLong(i++, bean.getInvocations());

        // millis to micros; a missing timestamp leaves the column empty
        if (bean.getSnapshotStartTm() != null) row.putTimestamp(i, bean.getSnapshotStartTm() * 1000);
        // The index advances even when the timestamp is null, so companyId still lands in column
        // 6.
        i++;
        if (bean.getSnapshotEndTm() != null) row.putTimestamp(i, bean.getSnapshotEndTm() * 1000);
        i++;

        row.putLong(i++, bean.getCompanyId());

        return row;
    }

    @Override
    protected String getCreateTableStatement(String fullTableName) {
        return statementGenerator.createTableStatement(fullTableName);
    }

    /**
     * Reads columns 0 to 6 of a select * record in table order; modifiedTime at index 7 is not
     * read back into the bean.
     */
    protected WmbiTerminalStat mapRecord(io.questdb.cairo.sql.Record rec) {
        int i = 0;
        return new WmbiTerminalStat()
                .setUuid(asUuid(rec, i++))
                .setWmbiTerminalId(rec.getLong(i++))
                .setWmbiSnapshotId(rec.getLong(i++))
                .setInvocations(rec.getLong(i++))
                .setSnapshotStartTm(asSafeMillis(rec, i++))
                .setSnapshotEndTm(asSafeMillis(rec, i++))
                .setCompanyId(rec.getLong(i++));
    }

    @Override
    public List<WmbiTerminalStat> findByTerminalId(
            long companyId,
            long wmbiTerminalId,
            Long startMs, Long endMs) {
        // The table name is resolved from companyId by checkTableBeforeUse before any SQL is
        // built.
        String tableName = checkTableBeforeUse(companyId);
        String statement = statementGenerator.findByTerminalIdStatement(tableName,
                wmbiTerminalId,
                startMs,
                endMs);
        return findMany(statement, this::mapRecord);
    }

    @Override
    public void put(WmbiTerminalStat stat) {
        // Delegates to the base put with a mapper that wraps any SqlException in a
        // StatisticsDaoException naming this stat type.
        put(stat, this::mapStatisticsDaoException);
    }

    private StatisticsDaoException mapStatisticsDaoException(SqlException se) {
        return new StatisticsDaoException("WmbiTerminalStat put failed", se);
    }

    @Override
    public void update(WmbiTerminalStat stat) {
        // Here the table is resolved from the stat's multitenant id, not from a companyId argument
        // as in the finder.
        String tableName = checkTableBeforeUse(stat.getMultitenantId());
        update(statementGenerator.updateTerminalStatStatement(tableName, stat));
    }
}
