package com.valrino.qflex.business.commands.reports;

import com.valrino.qflex.business.commands.QflexCommand;
import com.valrino.qflex.statistics.dao.StatisticsDaoException;

import org.valrino.api.command.CommandException;

/**
 * Gathers the data of a report as one command; a failure of the statistics store fails it too.
 */
public class ReportCommand extends QflexCommand {

    /** The work of a report command. */
    public interface Work {
        void execute() throws CommandException;
    }

    private final Work work;

    public ReportCommand(Work work) {
        this.work = work;
    }

    @Override
    public void execute() throws CommandException {
        try {
            work.execute();
        } catch (StatisticsDaoException e) {
            throw new CommandException(e.getMessage(), e);
        }
    }

    /** The record, or a CommandException naming the kind and id when it is null. */
    public static <T> T found(T record, String kind, Object id) throws CommandException {
        if (record == null) {
            throw new CommandException("No " + kind + " " + id);
        }
        return record;
    }
}
