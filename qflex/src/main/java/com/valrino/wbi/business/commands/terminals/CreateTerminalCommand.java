package com.valrino.wbi.business.commands.terminals;

import com.valrino.qflex.business.commands.QflexCommand;
import com.valrino.qflex.business.commands.QflexUser;
import com.valrino.qflex.business.daos.DaoFactory;
import com.valrino.qflex.data.WmbiTerminal;
import com.valrino.wbi.business.daos.TerminalDAO;

import org.valrino.api.command.CommandException;

public class CreateTerminalCommand extends QflexCommand
{

    private TerminalDAO terminalDao = DaoFactory.getTerminalDao();
    private WmbiTerminal terminal = null;

    /**
     * This constructor takes as input the new WmbiTerminal object to save in the database 
     * @param terminal
     */
    public CreateTerminalCommand(WmbiTerminal terminal)
    {
        this.terminal = terminal;
    }

    /**
     * This is the save method that takes the specified terminal and saves it in the database
     * under the current user.
     */
    public void execute() throws CommandException
    {
        terminal = terminalDao.insert(terminal, (QflexUser) this.getUser());
    }

    /**
     * This method returns the new saved wmbiTerminal
     * @return
     */
    public WmbiTerminal getTerminal()
    {
        return terminal;
    }

}
