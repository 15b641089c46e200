package com.valrino.qflex.statistics.dao.questdb.wmbi;

import java.util.Arrays;
import java.util.Objects;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.LongStream;

/**
 * Pieces of the QuestDB statements of the broker statistics tables. Times are epoch milliseconds;
 * the timestamp columns hold microseconds.
 */
public abstract class AbstractWmbiStatementGenerator {

    /** "where" and the clauses joined by "and"; null clauses are left out, none gives "". */
    protected String where(String... clauses) {
        String joined = and(clauses);
        return joined == null ? "" : "where " + joined;
    }

    private static String and(String... clauses) {
        String joined = Arrays.stream(clauses).filter(Objects::nonNull).collect(Collectors.joining(" and "));
        return joined.isEmpty() ? null : joined;
    }

    /** Rows whose snapshot starts at or after startTm and ends at or before endTm. */
    protected String snapshotTimeClause(Long startTm, Long endTm) {
        String start = startTm == null ? null : "snapshotStartTm >= " + startTm * 1000;
        String end = endTm == null ? null : "snapshotEndTm <= " + endTm * 1000;
        return and(start, end);
    }

    protected String wmbiTerminalIdsIn(long... ids) {
        return idsIn("wmbiTerminalId", ids);
    }

    protected String wmbiFlowIdsIn(long... ids) {
        return idsIn("wmbiFlowId", ids);
    }

    private String idsIn(String column, long... ids) {
        return column + " in (" + LongStream.of(ids).mapToObj(Long::toString).collect(Collectors.joining(", ")) + ")";
    }

    /** "set" and the column updates joined by commas; null updates are left out. */
    protected String combineUpdates(String... updates) {
        return "set " + Arrays.stream(updates).filter(Objects::nonNull).collect(Collectors.joining(", "));
    }

    /** "column = value", or null when the value is null. */
    protected String wrapLongUpdate(Supplier<Long> value, String column) {
        Long v = value.get();
        return v == null ? null : column + " = " + v;
    }
}
