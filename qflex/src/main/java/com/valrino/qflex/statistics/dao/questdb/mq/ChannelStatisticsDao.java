/*
 * Writes and reads channel samples in a QuestDB table of each company, the constructor's table
 * name plus "_" and the company id. Rows are filled by mapBean and read back by mapRecord by
 * column index, so both must follow the column order of the generator's create statement. The read
 * binds the window in microseconds ahead of the channel id.
 */
package com.valrino.qflex.statistics.dao.questdb.mq;

import com.valrino.qflex.statistics.dao.questdb.QuestdbCairoEngine;
import com.valrino.qflex.statistics.data.ChannelStatistics;

import io.questdb.cairo.TableWriter;
import io.questdb.cairo.sql.Record;
import io.questdb.cairo.wal.WalWriter;

import java.util.List;

/**
 * The samples of the channels of a company's queue managers, written as WAL rows.
 */
public class ChannelStatisticsDao extends AbstractMqQuestDbDao<ChannelStatistics> {

    protected final ChannelStatisticsStatementGenerator statementGenerator = new ChannelStatisticsStatementGenerator();

    public ChannelStatisticsDao(QuestdbCairoEngine engine, String tableName) {
        super(engine, tableName);
    }

    @Override
    protected TableWriter.Row mapBean(ChannelStatistics bean, WalWriter writer) {
        // sampleTm, the designated timestamp, is the last column; the others follow the table
        TableWriter.Row row = writer.newRow(bean.getSampleTm() * 1000);
        // Indexes 0 to 8 run from qmanagerId to companyId; sampleTm, index 9, was given to newRow
        // in microseconds.
        int i = 0;
        row.putLong(i++, bean.getQmanagerId());
        row.putLong(i++, bean.getChannelId());
        row.putVarchar(i++, varcharOrNull(bean.getChannelName()));
        row.putLong(i++, bean.getMessages());
        row.putLong(i++, bean.getBytesSent());
        row.putLong(i++, bean.getBytesReceived());
        row.putLong(i++, bean.getBuffersSent());
        row.putLong(i++, bean.getBuffersReceived());
        row.putLong(i, bean.getCompanyId());
        return row;
    }

    @Override
    protected String getCreateTableStatement(String fullTableName) {
        return statementGenerator.createTableStatement(fullTableName);
    }

    protected ChannelStatistics mapRecord(Record rec) {
        // Reads indexes 0 to 8 in table order, then sampleTm at 9, divided by 1000 back to
        // milliseconds, or null when empty.
        int i = 0;
        return new ChannelStatistics()
                .setQmanagerId(rec.getLong(i++))
                .setChannelId(rec.getLong(i++))
                .setChannelName(asString(rec, i++))
                .setMessages(rec.getLong(i++))
                .setBytesSent(rec.getLong(i++))
                .setBytesReceived(rec.getLong(i++))
                .setBuffersSent(rec.getLong(i++))
                .setBuffersReceived(rec.getLong(i++))
                .setCompanyId(rec.getLong(i++))
                .setSampleTm(asSafeMillis(rec, i));
    }

    public List<ChannelStatistics> findByChannelId(long companyId, long channelId, Long startMs, Long endMs) {
        // A null startMs binds 0 and a null endMs binds Long.MAX_VALUE; channelId becomes $3.
        return findInWindow(companyId, statementGenerator::findByChannelIdStatement, this::mapRecord, startMs, endMs, channelId);
    }
}
