package com.valrino.qflex.listeners;

import com.valrino.qflex.install.util.InitSqlRunner;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs at servlet-context initialization and executes an optional init SQL
 * script against the QFLEX datasource.
 *
 * <h3>Where the script is looked up</h3>
 * In order:
 * <ol>
 *   <li>{@code -Dqflex.init.sql=/path/to/init.sql} system property.</li>
 *   <li>{@code ${catalina.base}/conf/init.sql}.</li>
 *   <li>{@code ${catalina.base}/init.sql}.</li>
 *   <li>{@code /WEB-INF/init.sql} inside the webapp.</li>
 * </ol>
 * If none of the locations exists, the listener is a no-op (debug-level log).
 *
 * <h3>Failure semantics</h3>
 * Any runtime exception during resolution or execution is logged at ERROR and
 * swallowed, so application startup does not abort.
 *
 * <h3>Datasource lookup</h3>
 * Looks up the JNDI name {@code jdbc/QFLEX} under {@code java:comp/env}.
 *
 * @see InitSqlRunner
 */
public class InitSqlListener implements ServletContextListener {

    /**
     * Errors go through this logger. Chart failures in the report data sources use
     * QflexLoggerFactory instead.
     */
    private static final Logger logger = LoggerFactory.getLogger(InitSqlListener.class);

    /**
     * JVM system property which, when set to a real file path, takes precedence
     * over the catalina.base / WEB-INF defaults.
     */
    public static final String SCRIPT_PATH_PROPERTY = "qflex.init.sql";

    /** Datasource JNDI name. */
    static final String DATASOURCE_JNDI_NAME = "jdbc/QFLEX";

    private static final String ENV_CONTEXT = "java:comp/env";

    @Override
    public void contextInitialized(ServletContextEvent event) {
        // Only RuntimeException is caught. An Error thrown during resolution or execution still
        // leaves this method.
        try {
            Path script = resolveScript(event);
            if (script == null) {
                logger.debug("No startup SQL script found; skipping");
                return;
            }
            // The JNDI lookup happens only once a script has been found, so a deployment with no
            // script never touches JNDI.
            DataSource dataSource = lookupDataSource();
            if (dataSource == null) {
                logger.warn("Found startup SQL script {} but no datasource at {}/{}; skipping",
                        script, ENV_CONTEXT, DATASOURCE_JNDI_NAME);
                return;
            }
            InitSqlRunner.run(dataSource, script);
        } catch (RuntimeException e) {
            // Swallow so the application still starts.
            logger.error("Startup SQL processing failed; application start continues", e);
        }
    }

    @Override
    public void contextDestroyed(ServletContextEvent event) {
        // Nothing to release.
    }

    private Path resolveScript(ServletContextEvent event) {
        // 1) JVM property override.
        String override = System.getProperty(SCRIPT_PATH_PROPERTY);
        // A blank or whitespace-only value counts as unset. A non-blank value is trimmed before it
        // is used as a path.
        if (override != null && !override.trim().isEmpty()) {
            Path explicit = Paths.get(override.trim());
            if (Files.isRegularFile(explicit)) {
                return explicit;
            }
            // Report the miss but still fall through to the default locations.
            logger.warn("{} points at {} which is not a readable file; falling back to the default locations",
                    SCRIPT_PATH_PROPERTY, explicit);
        }

        // 2) ${catalina.base}/conf/init.sql.
        String catalinaBase = System.getProperty("catalina.base");
        // Without catalina.base, for example outside Tomcat, steps 2 and 3 are skipped.
        if (catalinaBase != null && !catalinaBase.trim().isEmpty()) {
            Path conf = Paths.get(catalinaBase, "conf", "init.sql");
            if (Files.isRegularFile(conf)) {
                return conf;
            }
            // 3) ${catalina.base}/init.sql.
            Path base = Paths.get(catalinaBase, "init.sql");
            if (Files.isRegularFile(base)) {
                return base;
            }
        }

        // 4) /WEB-INF/init.sql inside the webapp.
        if (event != null && event.getServletContext() != null) {
            // getRealPath returns null when the container cannot map the path to a file on disk.
            // The WEB-INF step is then skipped.
            String inWebapp = event.getServletContext().getRealPath("/WEB-INF/init.sql");
            if (inWebapp != null) {
                Path candidate = Paths.get(inWebapp);
                if (Files.isRegularFile(candidate)) {
                    return candidate;
                }
            }
        }

        // Null means no location held a regular file.
        return null;
    }

    /**
     * Returns null on any lookup failure, including a bound object of the wrong type. Only the
     * exception message is logged, not the stack trace.
     */
    private DataSource lookupDataSource() {
        try {
            Context root = new InitialContext();
            Context env = (Context) root.lookup(ENV_CONTEXT);
            return (DataSource) env.lookup(DATASOURCE_JNDI_NAME);
        } catch (Exception e) {
            logger.warn("Could not look up {}/{}: {}", ENV_CONTEXT, DATASOURCE_JNDI_NAME, e.getMessage());
            return null;
        }
    }
}
