package com.valrino.wbi.business.commands.terminals;

import com.valrino.qflex.business.commands.QflexCommand;
import com.valrino.qflex.business.daos.DaoFactory;
import com.valrino.qflex.data.WmbiTerminal;
import com.valrino.wbi.business.daos.TerminalDAO;

import org.valrino.api.command.CommandException;

public class DeleteTerminalCommand extends QflexCommand
{

    private WmbiTerminal terminal;
    private Long wmbiTerminalId;
    private TerminalDAO terminalDao = DaoFactory.getTerminalDao();
    private final long companyId;

    /**
     * This constructor takes as input the id of the terminal to delete from the database and the id of the company
     * @param companyId
     * @param wmbiTerminalId
     */
    public DeleteTerminalCommand(long companyId, Long wmbiTerminalId)
    {
        this.companyId = companyId;
        this.wmbiTerminalId = wmbiTerminalId;
    }

    /**
     * This constructor takes as input the terminal to delete from the database and the id of the company
     * @param companyId
     * @param terminal
     */
    public DeleteTerminalCommand(long companyId, WmbiTerminal terminal)
    {
        this.companyId = companyId;
        this.terminal = terminal;
    }

    /**
     * This is the delete method that removes the specified terminal from the database. This method determines 
     * if the command is deleting a specific id or the terminal BO that was passed in 
     */
    public void execute() throws CommandException
    {
        if (terminal == null)
        {
            this.terminal = terminalDao.findByPK(wmbiTerminalId);
        }
        this.terminalDao.delete(terminal);
    }

}
