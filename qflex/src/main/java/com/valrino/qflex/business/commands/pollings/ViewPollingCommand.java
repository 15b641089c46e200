/*
 * Reads the id from the transfer object, looks the policy up by primary key and writes it back
 * into the same transfer object, which getTo returns to the caller.
 */
package com.valrino.qflex.business.commands.pollings;

import com.valrino.qflex.business.commands.QflexCommand;
import com.valrino.qflex.business.commands.pollings.transferobjects.ViewPollingTO;
import com.valrino.qflex.business.daos.DaoFactory;
import com.valrino.qflex.business.daos.PollingPolicyDAO;
import com.valrino.qflex.data.PollingPolicy;

import org.valrino.api.command.CommandException;

/**
 * Loads the polling policy of the transfer object's id; an id without a policy fails.
 */
public class ViewPollingCommand extends QflexCommand
{
    private PollingPolicyDAO pollingPolicyDao = DaoFactory.getPollingPolicyDao();

    private final ViewPollingTO to;

    public ViewPollingCommand(ViewPollingTO to)
    {
        this.to = to;
    }

    public void execute() throws CommandException
    {
        PollingPolicy polling = pollingPolicyDao.findByPK(to.getPolling_policy_id());
        // Throwing here, inside run(), rolls the transaction back and leaves the transfer object's
        // policy as it was.
        if (polling == null) {
            throw new CommandException("No polling policy has the id " + to.getPolling_policy_id());
        }
        to.setPollingPolicy(polling);
    }

    public ViewPollingTO getTo()
    {
        return to;
    }
}
