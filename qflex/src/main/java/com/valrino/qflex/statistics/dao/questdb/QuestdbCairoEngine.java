package com.valrino.qflex.statistics.dao.questdb;

import io.questdb.cairo.CairoEngine;
import io.questdb.cairo.DefaultCairoConfiguration;
import io.questdb.cairo.security.AllowAllSecurityContext;
import io.questdb.cairo.wal.ApplyWal2TableJob;
import io.questdb.griffin.engine.functions.bind.BindVariableServiceImpl;
import io.questdb.griffin.SqlExecutionContext;
import io.questdb.griffin.SqlExecutionContextImpl;

import java.io.Closeable;
import java.io.File;

/**
 * The embedded QuestDB engine that holds the statistics tables, in the folder that the system
 * property qflex.questdb.root names (by default .qflex/questdb in the user's home).
 */
public class QuestdbCairoEngine implements Closeable {

    public static final String ROOT_PROPERTY = "qflex.questdb.root";

    private final CairoEngine engine;
    private final ApplyWal2TableJob walApplyJob;

    public QuestdbCairoEngine() {
        this(System.getProperty(ROOT_PROPERTY,
                new File(System.getProperty("user.home"), ".qflex/questdb").getPath()));
    }

    public QuestdbCairoEngine(String root) {
        new File(root).mkdirs();
        this.engine = new CairoEngine(new DefaultCairoConfiguration(root));
        this.walApplyJob = new ApplyWal2TableJob(engine, 1);
    }

    public CairoEngine getEngine() {
        return engine;
    }

    public SqlExecutionContext createExecutionContext() {
        return new SqlExecutionContextImpl(engine, 1).with(AllowAllSecurityContext.INSTANCE,
                new BindVariableServiceImpl(engine.getConfiguration()));
    }

    /**
     * Applies what was written to the WAL of the tables, so that a read sees every committed row.
     */
    public synchronized void applyWal() {
        walApplyJob.drain(0);
    }

    @Override
    public synchronized void close() {
        walApplyJob.close();
        engine.close();
    }
}
