package com.valrino.wbi.business.commands.nodes;

import com.valrino.qflex.business.commands.QflexCommand;
import com.valrino.qflex.business.commands.QflexUser;
import com.valrino.qflex.business.daos.DaoFactory;
import com.valrino.qflex.data.WmbiNode;
import com.valrino.wbi.business.daos.NodeDAO;

import org.valrino.api.command.CommandException;

public class CreateNodeCommand extends QflexCommand
{

    private NodeDAO nodeDao = DaoFactory.getNodeDao();
    private WmbiNode node;

    /**
     * This constructor takes as input the new WmbiNode object to save in the database; the save
     * sets its id.
     * @param node
     */
    public CreateNodeCommand(WmbiNode node)
    {
        this.node = node;
    }

    /**
     * Saves the node in the database under the current user.
     */
    public void execute() throws CommandException
    {
        nodeDao.insert(node, (QflexUser) this.getUser());
    }

}
