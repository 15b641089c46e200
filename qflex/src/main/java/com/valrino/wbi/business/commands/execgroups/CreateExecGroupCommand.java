package com.valrino.wbi.business.commands.execgroups;

import com.valrino.qflex.business.commands.QflexCommand;
import com.valrino.qflex.business.commands.QflexUser;
import com.valrino.qflex.business.daos.DaoFactory;
import com.valrino.qflex.data.WmbiExecGroup;
import com.valrino.wbi.business.daos.ExecGroupDAO;

import org.valrino.api.command.CommandException;

public class CreateExecGroupCommand extends QflexCommand
{

    private ExecGroupDAO execGroupDao = DaoFactory.getExecGroupDao();
    private WmbiExecGroup execGroup;

    /**
     * This constructor takes as input the new WmbiExecGroup object to save in the database; the save
     * sets its id.
     * @param execGroup
     */
    public CreateExecGroupCommand(WmbiExecGroup execGroup)
    {
        this.execGroup = execGroup;
    }

    /**
     * Saves the execGroup in the database under the current user.
     */
    public void execute() throws CommandException
    {
        execGroupDao.insert(execGroup, (QflexUser) this.getUser());
    }

}
