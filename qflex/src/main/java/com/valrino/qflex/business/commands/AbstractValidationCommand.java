package com.valrino.qflex.business.commands;

import com.valrino.qflex.business.daos.DaoFactory;
import com.valrino.wbi.business.daos.BrokerDAO;
import com.valrino.wbi.business.daos.FlowDAO;

import org.apache.struts.action.ActionMessages;

/**
 * A command that checks what it is given before it stores it: what it refuses goes into its
 * action messages, which the caller reads and shows, instead of failing the command.
 */
public abstract class AbstractValidationCommand extends QflexCommand {

    protected BrokerDAO brokerDao = DaoFactory.getBrokerDao();
    protected FlowDAO flowDao = DaoFactory.getFlowDao();

    protected final ActionMessages actionMessages = new ActionMessages();

    public ActionMessages getActionMessages() {
        return actionMessages;
    }
}
