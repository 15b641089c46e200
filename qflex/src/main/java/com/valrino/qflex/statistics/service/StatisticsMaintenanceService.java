/*
 * Drops day partitions from a company's statistics tables. cleanTables turns the retention span
 * into one cutoff in microseconds and, for each kind in the group, builds the table name from the
 * kind's table name and the company id. Tables that do not exist are skipped. For the others it
 * applies the pending WAL, runs the drop with the cutoff bound, applies the WAL again and logs.
 * setEngine must be called before cleanTables, and getObject hands out this same instance.
 */
package com.valrino.qflex.statistics.service;

import com.valrino.qflex.statistics.dao.StatisticsDaoException;
import com.valrino.qflex.statistics.dao.questdb.QuestdbCairoEngine;
import com.valrino.qflex.statistics.service.impl.StatisticsTypeMappingEnum;
import com.valrino.qflex.util.QflexLoggerFactory;

import io.questdb.cairo.CairoEngine;
import io.questdb.griffin.SqlException;
import io.questdb.griffin.SqlExecutionContext;

import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.ObjectFactory;

/**
 * Removes old statistics from the QuestDB tables: the tables are partitioned by day, and the days
 * that hold only rows older than the retention span are dropped.
 */
public class StatisticsMaintenanceService implements ObjectFactory<StatisticsMaintenanceService> {

    /**
     * Gives the CairoEngine, the execution contexts and the WAL step; while it is unset,
     * cleanTables throws a NullPointerException on its first line.
     */
    private QuestdbCairoEngine engine;

    @Override
    public StatisticsMaintenanceService getObject() throws BeansException {
        return this;
    }

    public void cleanTables(long companyId, int days, Set<StatisticsTypeMappingEnum> group) {
        CairoEngine cairo = engine.getEngine();
        // Example: days = 30 gives now minus 2,592,000,000 ms, times 1000 in microseconds, because
        // the timestamp bind takes microseconds; days = 0 puts the cutoff at now.
        long cutoffMicros = TimeUnit.MILLISECONDS.toMicros(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days));
        for (StatisticsTypeMappingEnum type : group) {
            // For company 42 and WMBI_FLOW_STATS this is "wmbi_flow_stats_42".
            String table = type.getTableName() + "_" + companyId;
            // A company that has never written a kind has no table; it gets no statement and no
            // log line.
            if (cairo.getTableTokenIfExists(table) == null) {
                continue;
            }
            // applyWal runs both before and after the alter statement, once per existing table.
            engine.applyWal();
            SqlExecutionContext context = engine.createExecutionContext();
            try {
                // Index 0 is the $1 of the statement below.
                context.getBindVariableService().setTimestamp(0, cutoffMicros);
                cairo.execute("alter table " + table + " drop partition where modifiedTime < $1", context);
                engine.applyWal();
            } catch (SqlException e) {
                // The loop stops at the first failing table, and the tables dropped before it stay
                // dropped.
                throw new StatisticsDaoException("Cannot clean the statistics table " + table, e);
            }
            // Logged whether or not any partition matched the cutoff.
            QflexLoggerFactory.CLEANUP_LOGGER.info("Dropped the statistics of {} older than {} day(s)", table, days);
        }
    }

    public void setEngine(QuestdbCairoEngine engine) {
        this.engine = engine;
    }
}
