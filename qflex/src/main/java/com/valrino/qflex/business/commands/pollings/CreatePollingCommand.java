/*
 * Inserts the policy given at construction through the polling policy DAO with the command's user,
 * and keeps what the DAO returns; run() wraps this in a transaction.
 */
package com.valrino.qflex.business.commands.pollings;

import com.valrino.qflex.business.commands.QflexCommand;
import com.valrino.qflex.business.commands.QflexUser;
import com.valrino.qflex.business.daos.DaoFactory;
import com.valrino.qflex.business.daos.PollingPolicyDAO;
import com.valrino.qflex.data.PollingPolicy;

import org.valrino.api.command.CommandException;

/**
 * Stores a new polling policy.
 */
public class CreatePollingCommand extends QflexCommand
{
    private PollingPolicyDAO pollingPolicyDao = DaoFactory.getPollingPolicyDao();

    private PollingPolicy polling;

    public CreatePollingCommand(PollingPolicy polling)
    {
        this.polling = polling;
    }

    public void execute() throws CommandException
    {
        // The user must be a QflexUser or null, or the cast fails; after this getPolling gives the
        // inserted policy.
        polling = pollingPolicyDao.insert(polling, (QflexUser) getUser());
    }

    public PollingPolicy getPolling()
    {
        return polling;
    }
}
