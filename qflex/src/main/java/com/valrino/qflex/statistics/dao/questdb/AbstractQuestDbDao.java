package com.valrino.qflex.statistics.dao.questdb;

import com.valrino.qflex.statistics.dao.StatisticsDaoException;
import com.valrino.qflex.statistics.data.MultitenantStat;

import io.questdb.cairo.CairoEngine;
import io.questdb.cairo.TableWriter;
import io.questdb.cairo.sql.Record;
import io.questdb.cairo.sql.RecordCursor;
import io.questdb.cairo.sql.RecordCursorFactory;
import io.questdb.cairo.wal.WalWriter;
import io.questdb.griffin.SqlException;
import io.questdb.griffin.SqlExecutionContext;
import io.questdb.std.Numbers;
import io.questdb.std.str.Utf8Sequence;
import io.questdb.std.str.Utf8String;
import io.questdb.std.str.Utf8s;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

/**
 * Stores one kind of statistics in QuestDB, one table per company: the table name followed by
 * "_" and the company id. A table is created on its first use.
 */
public abstract class AbstractQuestDbDao<T extends MultitenantStat> {

    protected final QuestdbCairoEngine engine;
    private final String tableName;
    private final Set<String> checkedTables = ConcurrentHashMap.newKeySet();

    protected AbstractQuestDbDao(QuestdbCairoEngine engine, String tableName) {
        this.engine = engine;
        this.tableName = tableName;
    }

    /** Fills a new row of the writer from the bean; the caller appends it. */
    protected abstract TableWriter.Row mapBean(T bean, WalWriter writer);

    protected abstract String getCreateTableStatement(String fullTableName);

    /**
     * Returns the name of the company's table, creating the table when it does not exist yet.
     */
    protected String checkTableBeforeUse(long companyId) {
        try {
            return createTable(companyId);
        } catch (SqlException e) {
            throw new StatisticsDaoException("Cannot create the statistics table of company " + companyId, e);
        }
    }

    private String createTable(long companyId) throws SqlException {
        String fullTableName = tableName + "_" + companyId;
        if (!checkedTables.contains(fullTableName)) {
            engine.getEngine().execute(getCreateTableStatement(fullTableName), engine.createExecutionContext());
            checkedTables.add(fullTableName);
        }
        return fullTableName;
    }

    /**
     * Writes the bean as one row of its company's table; a failure to create the table is turned
     * into the exception that the mapper gives.
     */
    protected void put(T bean, Function<SqlException, ? extends RuntimeException> exceptionMapper) {
        String fullTableName;
        try {
            fullTableName = createTable(bean.getMultitenantId());
        } catch (SqlException e) {
            throw exceptionMapper.apply(e);
        }
        CairoEngine cairo = engine.getEngine();
        try (WalWriter writer = cairo.getWalWriter(cairo.getTableTokenIfExists(fullTableName))) {
            mapBean(bean, writer).append();
            writer.commit();
        }
    }

    /**
     * Runs a select, once all written rows are applied, and maps each row; the values are the
     * statement's bind variables $1, $2, ...
     */
    protected <R> List<R> findMany(String statement, Function<Record, R> mapper, long... bindVariables) {
        engine.applyWal();
        List<R> result = new ArrayList<>();
        SqlExecutionContext context = engine.createExecutionContext();
        try (RecordCursorFactory factory = engine.getEngine().select(statement, bind(context, bindVariables));
             RecordCursor cursor = factory.getCursor(context)) {
            Record rec = cursor.getRecord();
            while (cursor.hasNext()) {
                result.add(mapper.apply(rec));
            }
        } catch (SqlException e) {
            throw new StatisticsDaoException("Statistics query failed: " + statement, e);
        }
        return result;
    }

    private static SqlExecutionContext bind(SqlExecutionContext context, long... values) throws SqlException {
        for (int i = 0; i < values.length; i++) {
            context.getBindVariableService().setLong(i, values[i]);
        }
        return context;
    }

    protected void update(String statement) {
        try {
            engine.getEngine().execute(statement, engine.createExecutionContext());
        } catch (SqlException e) {
            throw new StatisticsDaoException("Statistics update failed: " + statement, e);
        }
    }

    protected static UUID asUuid(Record rec, int col) {
        long lo = rec.getLong128Lo(col);
        long hi = rec.getLong128Hi(col);
        return lo == Numbers.LONG_NULL && hi == Numbers.LONG_NULL ? null : new UUID(hi, lo);
    }

    protected static String asString(Record rec, int col) {
        Utf8Sequence value = rec.getVarcharA(col);
        return value == null ? null : Utf8s.toString(value);
    }

    /** A timestamp column in epoch milliseconds, or null when the column is empty. */
    protected static Long asSafeMillis(Record rec, int col) {
        long micros = rec.getTimestamp(col);
        return micros == Numbers.LONG_NULL ? null : micros / 1000;
    }

    protected static Utf8Sequence varcharOrNull(String value) {
        return value == null ? null : new Utf8String(value);
    }
}
