package com.valrino.qflex.statistics.dao.questdb.mq;

import com.valrino.qflex.statistics.dao.StatisticsDaoException;
import com.valrino.qflex.statistics.dao.questdb.AbstractQuestDbDao;
import com.valrino.qflex.statistics.dao.questdb.QuestdbCairoEngine;
import com.valrino.qflex.statistics.data.MultitenantStat;

import io.questdb.cairo.sql.Record;

import java.util.List;
import java.util.function.Function;

/**
 * Base of the queue manager and application statistics DAOs, whose statements take the window of
 * a report as their first two bind variables.
 */
public abstract class AbstractMqQuestDbDao<T extends MultitenantStat> extends AbstractQuestDbDao<T> {

    protected AbstractMqQuestDbDao(QuestdbCairoEngine engine, String tableName) {
        super(engine, tableName);
    }

    public void put(T stat) {
        put(stat, se -> new StatisticsDaoException(stat.getClass().getSimpleName() + " put failed", se));
    }

    /**
     * Runs the statement of the company's table with the window, epoch milliseconds with null for
     * no bound, and the further bind variables.
     */
    protected <R> List<R> findInWindow(long companyId, Function<String, String> statement, Function<Record, R> mapper,
                                       Long startMs, Long endMs, long... values) {
        long[] bindVariables = new long[values.length + 2];
        bindVariables[0] = startMs == null ? 0 : startMs * 1000;
        bindVariables[1] = endMs == null ? Long.MAX_VALUE : endMs * 1000;
        System.arraycopy(values, 0, bindVariables, 2, values.length);
        return findMany(statement.apply(checkTableBeforeUse(companyId)), mapper, bindVariables);
    }
}
