package com.valrino.qflex.business.delegates;

import com.valrino.qflex.business.commands.QflexCommand;
import com.valrino.qflex.business.commands.QflexUser;

import org.valrino.api.command.CommandException;

/**
 * Base of the delegates: runs their commands for one user and turns a command's failure into an
 * application error.
 */
public abstract class AbstractDelegate {

    private final QflexUser user;

    protected AbstractDelegate(QflexUser user) {
        this.user = user;
    }

    protected void run(QflexCommand cmd, int errorNum, Object arg) throws QflexApplicationException {
        cmd.setUser(user);
        try {
            cmd.run();
        } catch (CommandException e) {
            throw new QflexApplicationException(errorNum, new Object[] {arg}, e);
        }
    }
}
