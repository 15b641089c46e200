/*
 * Each method wraps its argument in a polling command, runs it through the inherited run under the
 * delegate's user, then reads the command's result back; a CommandException surfaces as a
 * QflexApplicationException numbered 310 to 313, with an argument that identifies the policy.
 */
package com.valrino.qflex.business.delegates;

import com.valrino.qflex.business.commands.QflexUser;
import com.valrino.qflex.business.commands.pollings.CreatePollingCommand;
import com.valrino.qflex.business.commands.pollings.DeletePollingsCommand;
import com.valrino.qflex.business.commands.pollings.UpdatePollingCommand;
import com.valrino.qflex.business.commands.pollings.ViewPollingCommand;
import com.valrino.qflex.business.commands.pollings.transferobjects.ViewPollingTO;
import com.valrino.qflex.data.PollingPolicy;
import com.valrino.qflex.scheduling.AlertSchedulerService;

import java.util.Arrays;

/**
 * Views, creates, updates and deletes polling policies through their commands, run for one user.
 */
public class PollingDelegate extends AbstractDelegate {

    /**
     * The actions hand on their alert scheduler; no polling policy change reschedules an alert
     * job, since no monitor names its polling policy.
     */
    public PollingDelegate(AlertSchedulerService alertSchedulerService, QflexUser user) {
        super(user);
    }

    public ViewPollingTO viewPollingPolicy(ViewPollingTO to) throws QflexApplicationException {
        ViewPollingCommand cmd = new ViewPollingCommand(to);
        run(cmd, 310, to.getPolling_policy_id());
        // This line is reached only when run returned without throwing, so the command's transfer
        // object holds the viewed policy.
        return cmd.getTo();
    }

    public PollingPolicy createPollingPolicy(PollingPolicy polling) throws QflexApplicationException {
        CreatePollingCommand cmd = new CreatePollingCommand(polling);
        // The minutes string identifies the policy in the error message, since a new policy has no
        // id yet.
        run(cmd, 311, polling.getMinutes());
        return cmd.getPolling();
    }

    public PollingPolicy updatePollingPolicy(PollingPolicy polling) throws QflexApplicationException {
        UpdatePollingCommand cmd = new UpdatePollingCommand(polling);
        run(cmd, 312, polling.getPolling_policy_id());
        return cmd.getPolling();
    }

    public void deletePollingPolicies(Long[] pollingPolicyIds) throws QflexApplicationException {
        // Arrays.toString lists the ids in the message, e.g. [3, 4], and gives null for a null
        // array.
        run(new DeletePollingsCommand(pollingPolicyIds), 313, Arrays.toString(pollingPolicyIds));
    }
}
