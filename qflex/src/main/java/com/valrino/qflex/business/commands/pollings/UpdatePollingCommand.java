/*
 * Sends the given policy through the polling policy DAO's update with the command's user and keeps
 * the DAO's result, so getPolling reflects the stored state after execute.
 */
package com.valrino.qflex.business.commands.pollings;

import com.valrino.qflex.business.commands.QflexCommand;
import com.valrino.qflex.business.commands.QflexUser;
import com.valrino.qflex.business.daos.DaoFactory;
import com.valrino.qflex.business.daos.PollingPolicyDAO;
import com.valrino.qflex.data.PollingPolicy;

import org.valrino.api.command.CommandException;

/**
 * Saves changes to a polling policy; an id without a policy fails.
 */
public class UpdatePollingCommand extends QflexCommand
{
    private PollingPolicyDAO pollingPolicyDao = DaoFactory.getPollingPolicyDao();

    private PollingPolicy polling;

    public UpdatePollingCommand(PollingPolicy polling)
    {
        this.polling = polling;
    }

    public void execute() throws CommandException
    {
        // The cast needs the user set by setUser to be a QflexUser or null.
        polling = pollingPolicyDao.update(polling, (QflexUser) getUser());
    }

    public PollingPolicy getPolling()
    {
        return polling;
    }
}
