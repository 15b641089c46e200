package com.valrino.qflex.install.util;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Applies a startup SQL script through a data source. The script text is read and split into
 * statements in process.
 *
 * <p>This is best-effort work: a missing script is a no-op, and one failing statement is
 * logged without preventing the rest of the script from running.
 *
 * <p>Once the script has been applied it is renamed with a dated {@code .done.yyyyMMdd-HHmmss}
 * suffix so it no longer matches the startup file name and is not applied a second time.
 */
public final class InitSqlRunner {

    private static final Logger logger = LoggerFactory.getLogger(InitSqlRunner.class);

    /** Outcome of a run: how many statements succeeded/failed, and whether the script was archived. */
    public static final class Result {
        /**
         * executed plus failed is the number of statements attempted.
         */
        private final int executed;
        private final int failed;
        private final boolean archived;

        Result(int executed, int failed, boolean archived) {
            this.executed = executed;
            this.failed = failed;
            this.archived = archived;
        }

        public int getExecuted() {
            return executed;
        }

        public int getFailed() {
            return failed;
        }

        /** True when the script was run and then renamed to a dated {@code .done.*} copy. */
        public boolean isArchived() {
            return archived;
        }

        @Override
        public String toString() {
            return "executed=" + executed + " failed=" + failed + " archived=" + archived;
        }
    }

    private InitSqlRunner() {
    }

    /**
     * Reads {@code script}, splits it into statements on top-level semicolons, and executes each.
     *
     * @return a {@link Result} describing what was applied; never {@code null}. A missing/empty
     *         script (or a missing data source) yields an all-zero, not-archived result.
     */
    public static Result run(DataSource dataSource, Path script) {
        // A null data source or path is treated like a missing script, not as an error.
        if (dataSource == null || script == null) {
            return new Result(0, 0, false);
        }
        if (!Files.isRegularFile(script)) {
            logger.debug("No startup SQL script at {}; nothing to apply", script);
            return new Result(0, 0, false);
        }

        final List<String> statements;
        try {
            // The whole file is read at once as UTF-8.
            statements = parse(new String(Files.readAllBytes(script), StandardCharsets.UTF_8));
        } catch (IOException e) {
            logger.error("Could not read startup SQL script {}; skipping", script, e);
            return new Result(0, 0, false);
        }
        // A script holding only comments or blanks runs nothing and is left in place, not
        // archived.
        if (statements.isEmpty()) {
            logger.debug("Startup SQL script {} holds no executable statements", script);
            return new Result(0, 0, false);
        }

        logger.info("Applying startup SQL script {} ({} statement(s))", script, statements.size());
        int executed = 0;
        int failed = 0;
        Connection connection = null;
        try {
            // One connection serves every statement. No explicit commit or rollback is issued, so
            // results persist under the connection's own commit mode.
            connection = dataSource.getConnection();
            for (String sql : statements) {
                Statement st = null;
                try {
                    // Each statement gets its own Statement, closed in finally, so a failing one
                    // leaks nothing.
                    st = connection.createStatement();
                    st.execute(sql);
                    executed++;
                    logger.info("Startup SQL applied: {}", abbreviate(sql));
                } catch (SQLException e) {
                    // A failed statement is counted and the loop moves on; later statements still
                    // run.
                    failed++;
                    logger.error("Startup SQL failed, continuing: {} - {}", abbreviate(sql), e.getMessage());
                } finally {
                    closeQuietly(st);
                }
            }
        } catch (SQLException e) {
            // Only getConnection reaches here, since statement errors are caught inside the loop.
            // Both counts are 0 and the script stays, so it is tried again on the next start.
            logger.error("Could not obtain a connection to apply {}; skipping", script, e);
            return new Result(executed, failed, false);
        } finally {
            closeQuietly(connection);
        }

        boolean archived = false;
        // The script is archived once any statement was attempted, even if all of them failed. A
        // fully failed script is therefore renamed too and not retried.
        if (executed + failed > 0) {
            archived = archive(script);
        }
        Result result = new Result(executed, failed, archived);
        logger.info("Startup SQL script {} complete: {}", script, result);
        return result;
    }

    /**
     * Splits a SQL script into individual statements on top-level {@code ;}, ignoring semicolons
     * inside {@code '...'} string literals (a doubled {@code ''} being an escaped quote), comment-only
     * lines ({@code --} or {@code //}), and blank statements.
     */
    static List<String> parse(String body) {
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        boolean inQuote = false;
        // inQuote carries across lines, so a string literal may span lines and its line breaks are
        // kept.
        for (String line : body.split("\r?\n")) {
            // Skip comment-only lines outside string literals.
            if (!inQuote) {
                String trimmed = line.trim();
                if (trimmed.startsWith("--") || trimmed.startsWith("//")) {
                    continue;
                }
            }
            for (int i = 0; i < line.length(); i++) {
                char c = line.charAt(i);
                if (c == '\'') {
                    // A doubled quote stays inside the literal, so 'it''s' is one literal.
                    if (inQuote && i + 1 < line.length() && line.charAt(i + 1) == '\'') {
                        // Escaped quote inside a literal: consume both and stay in the literal.
                        current.append(c).append(line.charAt(i + 1));
                        i++;
                    } else {
                        inQuote = !inQuote;
                        current.append(c);
                    }
                } else if (c == ';' && !inQuote) {
                    addIfMeaningful(out, current.toString());
                    current.setLength(0);
                } else {
                    current.append(c);
                }
            }
            // Keep the line break between lines.
            current.append('\n');
        }
        // Text after the last semicolon still becomes a statement; "a;b" yields ["a", "b"].
        addIfMeaningful(out, current.toString());
        return out;
    }

    private static void addIfMeaningful(List<String> out, String candidate) {
        String cleaned = candidate.trim();
        if (!cleaned.isEmpty()) {
            out.add(cleaned);
        }
    }

    /**
     * Renames the applied script to a dated sibling ({@code <name>.done.yyyyMMdd-HHmmss}) so it
     * no longer matches the startup file name and won't run again.
     */
    private static boolean archive(Path script) {
        // The stamp has one-second resolution. REPLACE_EXISTING overwrites an earlier archive made
        // in the same second.
        String stamp = new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date());
        Path target = script.resolveSibling(script.getFileName() + ".done." + stamp);
        try {
            Files.move(script, target, StandardCopyOption.REPLACE_EXISTING);
            logger.info("Startup SQL script archived to {} so it will not run again", target);
            return true;
        } catch (IOException e) {
            logger.warn("Applied {} but could not archive it; it will run again on next start. "
                    + "Remove or empty it manually.", script, e);
            return false;
        }
    }

    private static String abbreviate(String sql) {
        String flat = sql.replaceAll("\\s+", " ").trim();
        // Whitespace runs are collapsed to one space. Anything over 160 characters is cut to 157
        // plus "...", which is 160 in total.
        return flat.length() <= 160 ? flat : flat.substring(0, 157) + "...";
    }

    /**
     * Close failures are logged only at debug, so cleanup never changes the outcome being
     * returned.
     */
    private static void closeQuietly(AutoCloseable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            logger.debug("Ignoring failure closing {}", closeable.getClass().getSimpleName(), e);
        }
    }
}
