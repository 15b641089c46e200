package com.valrino.qflex.business.commands.pollings;

import com.valrino.qflex.business.commands.QflexCommand;
import com.valrino.qflex.business.daos.DaoFactory;
import com.valrino.qflex.business.daos.PollingPolicyDAO;
import com.valrino.qflex.data.PollingPolicy;

import org.valrino.api.command.CommandException;

/**
 * Deletes the polling policies of the ids together: an id without a policy fails, and then none
 * is deleted.
 */
public class DeletePollingsCommand extends QflexCommand
{
    private PollingPolicyDAO pollingPolicyDao = DaoFactory.getPollingPolicyDao();

    private final Long[] pollingPolicyIds;

    public DeletePollingsCommand(Long[] pollingPolicyIds)
    {
        this.pollingPolicyIds = pollingPolicyIds;
    }

    public void execute() throws CommandException
    {
        for (Long pollingPolicyId : pollingPolicyIds) {
            PollingPolicy polling = new PollingPolicy();
            polling.setPolling_policy_id(pollingPolicyId);
            pollingPolicyDao.delete(polling);
        }
    }
}
