package com.valrino.qflex.business.commands;

import com.valrino.qflex.business.daos.DaoFactory;

import java.sql.SQLException;

import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.jdbc.datasource.DataSourceUtils;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;
import org.valrino.api.command.CommandException;

/**
 * A unit of work: run() executes it in one transaction, which a command already running
 * joins, and commits it; an exception rolls it back.
 */
public abstract class QflexCommand {

    private Object user;

    public abstract void execute() throws CommandException;

    public QflexCommand run() throws CommandException {
        DataSourceTransactionManager tm = DaoFactory.getTransactionManager();
        TransactionStatus status = tm.getTransaction(new DefaultTransactionDefinition());
        try {
            execute();
        } catch (CommandException | RuntimeException e) {
            tm.rollback(status);
            throw e;
        }
        tm.commit(status);
        return this;
    }

    /** Commits what the running transaction has done so far; the work goes on in it. */
    public void commit() throws CommandException {
        try {
            DataSourceUtils.getConnection(DaoFactory.getTransactionManager().getDataSource()).commit();
        } catch (SQLException e) {
            throw new CommandException("Commit failed: " + e.getMessage(), e);
        }
    }

    public Object getUser() {
        return user;
    }

    public void setUser(Object user) {
        this.user = user;
    }
}
