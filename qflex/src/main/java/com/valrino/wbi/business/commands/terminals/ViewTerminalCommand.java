package com.valrino.wbi.business.commands.terminals;

import com.valrino.qflex.business.commands.QflexCommand;
import com.valrino.qflex.business.daos.DaoFactory;
import com.valrino.qflex.data.WmbiNode;
import com.valrino.qflex.data.WmbiTerminal;
import com.valrino.wbi.business.commands.terminals.transferobjects.ViewTerminalTO;
import com.valrino.wbi.business.daos.NodeDAO;
import com.valrino.wbi.business.daos.TerminalDAO;

import org.valrino.api.command.CommandException;

public class ViewTerminalCommand extends QflexCommand
{

    private TerminalDAO terminalDao = DaoFactory.getTerminalDao();
    private NodeDAO nodeDao = DaoFactory.getNodeDao();
    private final ViewTerminalTO to;

    /**
     * This constructor takes as input the ViewTerminalTO object.
     * @param to
     */
    public ViewTerminalCommand(ViewTerminalTO to)
    {
        this.to = to;
    }

    /**
     * This is the view method that looks up the terminal in the database and applies to the ViewTerminalTO object
     * and sets the terminal into the transfer object so the delegate can extract the information.
     */
    public void execute() throws CommandException
    {
        WmbiTerminal aTerminal = terminalDao.findByPK(to.getWmbi_terminal_id());

        // Lookup the node on the terminal
        WmbiNode aNode = nodeDao.findByPK(aTerminal.getWmbi_node_id());
        aTerminal.setNode(aNode);
        to.setTerminal(aTerminal);
    }

    public ViewTerminalTO getTo()
    {
        return to;
    }
}
