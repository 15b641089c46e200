package com.valrino.wbi.business.commands.flows;

import com.valrino.qflex.business.commands.QflexCommand;
import com.valrino.qflex.business.commands.QflexUser;
import com.valrino.qflex.business.daos.DaoFactory;
import com.valrino.qflex.data.WmbiFlow;
import com.valrino.wbi.business.daos.FlowDAO;

import org.valrino.api.command.CommandException;

public class CreateFlowCommand extends QflexCommand
{

    private FlowDAO flowDao = DaoFactory.getFlowDao();
    private WmbiFlow flow;

    /**
     * This constructor takes as input the new WmbiFlow object to save in the database; the save
     * sets its id.
     * @param flow
     */
    public CreateFlowCommand(WmbiFlow flow)
    {
        this.flow = flow;
    }

    /**
     * Saves the flow in the database under the current user.
     */
    public void execute() throws CommandException
    {
        flowDao.insert(flow, (QflexUser) this.getUser());
    }

}
