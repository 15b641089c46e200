package com.valrino.qflex.business.delegates;

import com.valrino.qflex.business.commands.QflexUser;
import com.valrino.qflex.business.commands.queues.ViewQueueCommand;
import com.valrino.qflex.business.commands.queues.transferobjects.ViewQueueTO;
import com.valrino.qflex.scheduling.AlertSchedulerService;
import com.valrino.qflex.scheduling.MessagePurgerSchedulerService;

/**
 * Views the queues (and topics) of one company through their commands, run for one user.
 */
public class QueueDelegate extends AbstractDelegate {

    private final long companyId;

    /**
     * The actions hand on their alert and purge schedulers; viewing a queue schedules no job.
     */
    public QueueDelegate(long companyId, AlertSchedulerService alertSchedulerService,
                         MessagePurgerSchedulerService messagePurgerSchedulerService, QflexUser user) {
        super(user);
        this.companyId = companyId;
    }

    public ViewQueueTO viewQueue(Long queueId) throws QflexApplicationException {
        ViewQueueTO to = new ViewQueueTO();
        to.setCompany_id(companyId);
        to.setQueue_id(queueId);
        ViewQueueCommand cmd = new ViewQueueCommand(to);
        run(cmd, 320, queueId);
        return cmd.getTo();
    }
}
