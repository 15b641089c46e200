package com.valrino.qflex.business.commands.queues;

import com.valrino.qflex.business.commands.QflexCommand;
import com.valrino.qflex.business.commands.queues.transferobjects.ViewQueueTO;
import com.valrino.qflex.business.daos.DaoFactory;
import com.valrino.qflex.business.daos.QueueDAO;
import com.valrino.qflex.data.Queue;

import org.valrino.api.command.CommandException;

/**
 * Loads the queue of the transfer object's id from the queue managers of its company; an id
 * without such a queue fails.
 */
public class ViewQueueCommand extends QflexCommand
{
    private QueueDAO queueDao = DaoFactory.getQueueDao();

    private final ViewQueueTO to;

    public ViewQueueCommand(ViewQueueTO to)
    {
        this.to = to;
    }

    public void execute() throws CommandException
    {
        Queue queue = queueDao.findCompanyQueue(to.getCompany_id(), to.getQueue_id());
        if (queue == null) {
            throw new CommandException("The company has no queue with the id " + to.getQueue_id());
        }
        to.setQueue(queue);
    }

    public ViewQueueTO getTo()
    {
        return to;
    }
}
