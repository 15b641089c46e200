package com.valrino.qflex.business.commands.queues;

import com.valrino.qflex.business.commands.QflexCommand;
import com.valrino.qflex.business.commands.queues.transferobjects.QueueValidationTO;
import com.valrino.qflex.business.daos.DaoFactory;
import com.valrino.qflex.business.daos.QueueDAO;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.valrino.api.command.CommandException;

/**
 * Checks a new queue name against the queues of the chosen queue manager: a name it already has
 * is an error of the form, which a queue form and a topic form show alike.
 */
public class QueueValidationCommand extends QflexCommand
{
    private QueueDAO queueDao = DaoFactory.getQueueDao();

    private final QueueValidationTO to;
    private final ActionErrors actionErrors = new ActionErrors();

    public QueueValidationCommand(QueueValidationTO to)
    {
        this.to = to;
    }

    public void execute() throws CommandException
    {
        if (queueDao.findQueueByName(to.getQmanager_id(), to.getQueue_nm()) != null) {
            actionErrors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.queue.exists", to.getQueue_nm()));
        }
    }

    public ActionErrors getActionErrors()
    {
        return actionErrors;
    }
}
