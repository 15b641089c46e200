/*
 * Calls QflexDatabaseUpdater.main with the script path, driver class, JDBC URL, user and password,
 * in that order, and expects the shipped schema to create the WMBI_BROKERS table in H2.
 */
package com.valrino.qflex.install.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.valrino.qflex.TestDatabase;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.jupiter.api.Test;

class QflexDatabaseUpdaterTest {

    @Test
    void mainAppliesTheShippedSchema() throws Exception {
        // DB_CLOSE_DELAY=-1 keeps the database alive, so the check below can open a new connection
        // to the same data.
        String url = "jdbc:h2:mem:updater;DB_CLOSE_DELAY=-1";
        QflexDatabaseUpdater.main(new String[] {TestDatabase.schema().getPath(), "org.h2.Driver", url, "sa", ""});
        try (Connection c = DriverManager.getConnection(url, "sa", "");
             ResultSet rs = c.createStatement().executeQuery(
                     "select count(*) from information_schema.tables where table_name = 'WMBI_BROKERS'")) {
            rs.next();
            assertEquals(1, rs.getInt(1));
        }
    }

    @Test
    void aMissingScriptFailsWithItsMessage() {
        // A missing script path surfaces as a RuntimeException whose message names the path
        // exactly as it was given.
        RuntimeException e = assertThrows(RuntimeException.class, () -> QflexDatabaseUpdater.main(
                new String[] {"no-such.sql", "org.h2.Driver", "jdbc:h2:mem:x", "sa", ""}));
        assertEquals("File no-such.sql does not exist!", e.getMessage());
    }
}
