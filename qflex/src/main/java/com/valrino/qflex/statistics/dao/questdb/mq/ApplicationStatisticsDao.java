/*
 * Writes and reads application queue samples in a QuestDB table of each company, named by the
 * constructor's table name plus "_" and the company id. Inherited put writes a row that mapBean
 * fills, and both reads go through findInWindow, which binds the millisecond window as
 * microseconds in $1 and $2 ahead of the ids given here. mapBean and mapRecord address columns by
 * index, so they must keep to the create statement's column order.
 */
package com.valrino.qflex.statistics.dao.questdb.mq;

import com.valrino.qflex.statistics.dao.questdb.QuestdbCairoEngine;
import com.valrino.qflex.statistics.data.ApplicationStatsBean;

import io.questdb.cairo.TableWriter;
import io.questdb.cairo.sql.Record;
import io.questdb.cairo.wal.WalWriter;

import java.util.List;

/**
 * The samples of the queues of a company's applications, written as WAL rows.
 */
public class ApplicationStatisticsDao extends AbstractMqQuestDbDao<ApplicationStatsBean> {

    protected final ApplicationStatisticsStatementGenerator statementGenerator = new ApplicationStatisticsStatementGenerator();

    /**
     * tableName is only the prefix; each company's table is created on its first use.
     */
    public ApplicationStatisticsDao(QuestdbCairoEngine engine, String tableName) {
        super(engine, tableName);
    }

    @Override
    protected TableWriter.Row mapBean(ApplicationStatsBean bean, WalWriter writer) {
        // sampleTm, the designated timestamp, is the last column; the others follow the table
        TableWriter.Row row = writer.newRow(bean.getSampleTm() * 1000);
        // Indexes 0 to 5 run from applicationId to companyId; sampleTm, index 6, was given to
        // newRow in microseconds, e.g. 1700000000123 ms becomes 1700000000123000.
        int i = 0;
        row.putLong(i++, bean.getApplicationId());
        row.putVarchar(i++, varcharOrNull(bean.getQueueName()));
        row.putLong(i++, bean.getInput());
        row.putLong(i++, bean.getOutput());
        row.putLong(i++, bean.getErrors());
        row.putLong(i, bean.getCompanyId());
        return row;
    }

    @Override
    protected String getCreateTableStatement(String fullTableName) {
        return statementGenerator.createTableStatement(fullTableName);
    }

    protected ApplicationStatsBean mapRecord(Record rec) {
        // select * returns the columns in table order, so index 6 is sampleTm, divided back into
        // milliseconds, or null when empty.
        int i = 0;
        return new ApplicationStatsBean()
                .setApplicationId(rec.getLong(i++))
                .setQueueName(asString(rec, i++))
                .setInput(rec.getLong(i++))
                .setOutput(rec.getLong(i++))
                .setErrors(rec.getLong(i++))
                .setCompanyId(rec.getLong(i++))
                .setSampleTm(asSafeMillis(rec, i));
    }

    public List<ApplicationStatsBean> findByApplicationId(long companyId, long applicationId, Long startMs, Long endMs) {
        return findInWindow(companyId, statementGenerator::findByApplicationIdStatement, this::mapRecord, startMs, endMs, applicationId);
    }

    /** The sums of each queue of the applications in the window. */
    public List<ApplicationStatsBean> findSummary(long companyId, long[] applicationIds, Long startMs, Long endMs) {
        // With applicationIds {7, 9} the bind variables become start, end, 7, 9; summary rows
        // carry no sample time and take companyId from the argument.
        return findInWindow(companyId, table -> statementGenerator.summaryStatement(table, applicationIds.length),
                rec -> new ApplicationStatsBean().setCompanyId(companyId)
                        .setApplicationId(rec.getLong(0))
                        .setQueueName(asString(rec, 1))
                        .setInput(rec.getLong(2))
                        .setOutput(rec.getLong(3))
                        .setErrors(rec.getLong(4)),
                startMs, endMs, applicationIds);
    }
}
