/*
 * Runs InitSqlRunner on scripts written into a temporary directory against an in-memory H2
 * database, checking how statements are counted, that failures are tolerated, and when the script
 * is renamed away.
 */
package com.valrino.qflex.install.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class InitSqlRunnerTest {

    @TempDir
    Path dir;

    private static JdbcDataSource dataSource() {
        JdbcDataSource ds = new JdbcDataSource();
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive between connections, so the row
        // count read afterwards sees the runner's work.
        ds.setURL("jdbc:h2:mem:initsql;DB_CLOSE_DELAY=-1");
        return ds;
    }

    @Test
    void appliesTheScriptCountsFailuresAndArchivesIt() throws Exception {
        Path script = dir.resolve("init.sql");
        // The comment line is skipped, the semicolon inside 'a;b' must not split that statement,
        // and the insert into a missing table fails without stopping the rest: 3 run, 1 fails, 2
        // rows end up in t.
        Files.writeString(script, "-- setup\ncreate table t (v varchar(20));\n"
                + "insert into t values ('a;b');\ninsert into missing values (1);\ninsert into t values ('it''s');\n");

        InitSqlRunner.Result result = InitSqlRunner.run(dataSource(), script);

        assertEquals(3, result.getExecuted());
        assertEquals(1, result.getFailed());
        assertTrue(result.isArchived());
        // A script that has run is renamed with the prefix init.sql.done., so nothing is left at
        // the original path.
        assertFalse(Files.exists(script));
        try (Stream<Path> files = Files.list(dir)) {
            assertTrue(files.anyMatch(p -> p.getFileName().toString().startsWith("init.sql.done.")));
        }
        try (var rs = dataSource().getConnection().createStatement().executeQuery("select count(*) from t")) {
            rs.next();
            assertEquals(2, rs.getInt(1));
        }
    }

    @Test
    void aScriptOfCommentsOnlyIsLeftInPlace() throws Exception {
        Path script = dir.resolve("init.sql");
        // Both -- and // lines count as comments, so nothing runs and the file is not archived.
        Files.writeString(script, "-- nothing\n// to do\n\n");

        InitSqlRunner.Result result = InitSqlRunner.run(dataSource(), script);

        assertEquals(0, result.getExecuted() + result.getFailed());
        assertFalse(result.isArchived());
        assertTrue(Files.exists(script));
    }
}
