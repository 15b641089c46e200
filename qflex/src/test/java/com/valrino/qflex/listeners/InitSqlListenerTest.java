/*
 * Points the listener at a startup script through a system property and starts it twice on the
 * test web application's context. The insert must run only once, and the script must be renamed
 * with an init.sql.done. prefix.
 */
package com.valrino.qflex.listeners;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valrino.qflex.TestDatabase;
import com.valrino.qflex.TestWebApp;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;

import javax.servlet.ServletContextEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class InitSqlListenerTest {

    @Test
    void theStartupScriptOfTheSettingIsAppliedOnceAndArchived(@TempDir Path dir) throws Exception {
        Path script = dir.resolve("init.sql");
        Files.writeString(script, "INSERT INTO companies (email) VALUES ('start@example.com');\n");
        // Cleared in finally, so later tests in the same JVM do not pick up this path even if
        // startup throws.
        System.setProperty(InitSqlListener.SCRIPT_PATH_PROPERTY, script.toString());
        try {
            TestDatabase.start();
            new InitSqlListener().contextInitialized(new ServletContextEvent(TestWebApp.CONTEXT));
            // The second start finds no file at the path, so the count of 1 below shows the script
            // is not applied again.
            new InitSqlListener().contextInitialized(new ServletContextEvent(TestWebApp.CONTEXT));
        } finally {
            System.clearProperty(InitSqlListener.SCRIPT_PATH_PROPERTY);
        }
        assertFalse(Files.exists(script));
        try (var files = Files.list(dir)) {
            assertTrue(files.anyMatch(p -> p.getFileName().toString().startsWith("init.sql.done.")));
        }
        try (Connection c = TestDatabase.start().getConnection();
             ResultSet rs = c.createStatement().executeQuery("select count(*) from companies where email = 'start@example.com'")) {
            rs.next();
            assertEquals(1, rs.getInt(1));
        }
    }
}
