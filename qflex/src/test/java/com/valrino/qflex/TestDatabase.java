/*
 * Builds an in-memory H2 database from the schema.sql resource once per JVM and binds it in a mock
 * JNDI context under java:comp/env/jdbc/QFLEX. start() is synchronized and caches the data source,
 * so later calls return the same one without running the updater again.
 */
package com.valrino.qflex;

import com.valrino.qflex.install.util.QflexDatabaseUpdater;

import java.io.File;

import javax.sql.DataSource;

import org.h2.jdbcx.JdbcDataSource;
import org.springframework.mock.jndi.SimpleNamingContextBuilder;

/**
 * One in-memory H2 database per test run with the shipped schema, bound as java:comp/env/jdbc/QFLEX
 * as the servlet host binds it.
 */
public final class TestDatabase {

    /**
     * DB_CLOSE_DELAY=-1 keeps the named in-memory database alive after its last connection closes,
     * so the schema the updater writes is still there when the data source connects.
     */
    public static final String URL = "jdbc:h2:mem:qflex;DB_CLOSE_DELAY=-1";
    private static DataSource dataSource;

    private TestDatabase() {
    }

    public static synchronized DataSource start() throws Exception {
        if (dataSource == null) {
            QflexDatabaseUpdater.update("sa", "", "org.h2.Driver", URL, schema());
            JdbcDataSource h2 = new JdbcDataSource();
            h2.setURL(URL);
            h2.setUser("sa");
            SimpleNamingContextBuilder.emptyActivatedContextBuilder().bind("java:comp/env/jdbc/QFLEX", h2);
            dataSource = h2;
        }
        return dataSource;
    }

    public static File schema() throws Exception {
        return new File(TestDatabase.class.getResource("/sql/schema.sql").toURI());
    }
}
