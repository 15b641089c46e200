/*
 * Writes and reads queue samples in a QuestDB table of each company, the constructor's table name
 * plus "_" and the company id. Samples are filled by mapBean and read back by mapRecord by column
 * index; the queue manager reads instead map summed rows, whose column positions the generator's
 * statements must match. Every read goes through findInWindow, which binds the window in
 * microseconds before the ids given here.
 */
package com.valrino.qflex.statistics.dao.questdb.mq;

import com.valrino.qflex.statistics.dao.questdb.QuestdbCairoEngine;
import com.valrino.qflex.statistics.data.QmanagerStatistics;
import com.valrino.qflex.statistics.data.QmanagersStatsSummaryBean;
import com.valrino.qflex.statistics.data.QueueStatistics;

import io.questdb.cairo.TableWriter;
import io.questdb.cairo.sql.Record;
import io.questdb.cairo.wal.WalWriter;
import io.questdb.std.Numbers;

import java.util.List;

/**
 * The samples of the queues of a company's queue managers, written as WAL rows; the queue
 * manager statistics are their sums.
 */
public class QueueStatisticsDao extends AbstractMqQuestDbDao<QueueStatistics> {

    protected final QueueStatisticsStatementGenerator statementGenerator = new QueueStatisticsStatementGenerator();

    public QueueStatisticsDao(QuestdbCairoEngine engine, String tableName) {
        super(engine, tableName);
    }

    @Override
    protected TableWriter.Row mapBean(QueueStatistics bean, WalWriter writer) {
        // sampleTm, the designated timestamp, is the last column; the others follow the table
        TableWriter.Row row = writer.newRow(bean.getSampleTm() * 1000);
        // Indexes 0 to 7 run from qmanagerId to companyId; sampleTm was passed to newRow as
        // milliseconds times 1000.
        int i = 0;
        row.putLong(i++, bean.getQmanagerId());
        row.putLong(i++, bean.getQueueId());
        row.putVarchar(i++, varcharOrNull(bean.getQueueName()));
        row.putLong(i++, bean.getMessagesIn());
        row.putLong(i++, bean.getMessagesOut());
        row.putLong(i++, bean.getHighDepth());
        // A missing timeLeftMs is stored as QuestDB's null long, Numbers.LONG_NULL, which
        // mapRecord turns back into null.
        row.putLong(i++, bean.getTimeLeftMs() == null ? Numbers.LONG_NULL : bean.getTimeLeftMs());
        row.putLong(i, bean.getCompanyId());
        return row;
    }

    @Override
    protected String getCreateTableStatement(String fullTableName) {
        return statementGenerator.createTableStatement(fullTableName);
    }

    protected QueueStatistics mapRecord(Record rec) {
        int i = 0;
        QueueStatistics stat = new QueueStatistics()
                .setQmanagerId(rec.getLong(i++))
                .setQueueId(rec.getLong(i++))
                .setQueueName(asString(rec, i++))
                .setMessagesIn(rec.getLong(i++))
                .setMessagesOut(rec.getLong(i++))
                .setHighDepth(rec.getLong(i++));
        // Read as a plain long first so the null marker is checked before the value becomes a
        // Long.
        long timeLeftMs = rec.getLong(i++);
        return stat.setTimeLeftMs(timeLeftMs == Numbers.LONG_NULL ? null : timeLeftMs)
                .setCompanyId(rec.getLong(i++))
                .setSampleTm(asSafeMillis(rec, i));
    }

    public List<QueueStatistics> findByQueueId(long companyId, long queueId, Long startMs, Long endMs) {
        return findInWindow(companyId, statementGenerator::findByQueueIdStatement, this::mapRecord, startMs, endMs, queueId);
    }

    /** The samples of the queue manager's queues, of the given ones only unless they are empty, summed by time. */
    public List<QmanagerStatistics> findQmanagerStats(long companyId, long qmanagerId, long[] queueIds, Long startMs, Long endMs) {
        // The values are qmanagerId then the queue ids; findInWindow puts the window first, so
        // queue manager 4 with queues {11, 12} binds start, end, 4, 11, 12.
        long[] values = new long[queueIds.length + 1];
        values[0] = qmanagerId;
        System.arraycopy(queueIds, 0, values, 1, queueIds.length);
        // Each row gives the time at index 0, messages in and out at 1 and 2 and high depth at 3;
        // throughput adds in and out, e.g. 40 and 25 give 65.
        return findInWindow(companyId, table -> statementGenerator.qmanagerStatsStatement(table, queueIds.length),
                rec -> new QmanagerStatistics().setQmanagerId(qmanagerId)
                        .setSampleTm(asSafeMillis(rec, 0))
                        .setMessagesIn(rec.getLong(1))
                        .setMessagesOut(rec.getLong(2))
                        .setThroughput(rec.getLong(1) + rec.getLong(2))
                        .setHighDepth(rec.getLong(3)),
                startMs, endMs, values);
    }

    /**
     * Binds only the window; each row is a queue manager id with its in and out counts, and total
     * adds the two.
     */
    public List<QmanagersStatsSummaryBean> findQmanagersSummary(long companyId, Long startMs, Long endMs) {
        return findInWindow(companyId, statementGenerator::qmanagersSummaryStatement,
                rec -> new QmanagersStatsSummaryBean().setQmanagerId(rec.getLong(0))
                        .setMsgIn(rec.getLong(1))
                        .setMsgOut(rec.getLong(2))
                        .setTotal(rec.getLong(1) + rec.getLong(2)),
                startMs, endMs);
    }
}
