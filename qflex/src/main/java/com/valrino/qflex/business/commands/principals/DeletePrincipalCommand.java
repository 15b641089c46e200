/*
 * Deletes through the principal DAO, handing it a principal that carries only the id.
 */
package com.valrino.qflex.business.commands.principals;

import com.valrino.qflex.business.commands.QflexCommand;
import com.valrino.qflex.business.daos.DaoFactory;
import com.valrino.qflex.business.daos.PrincipalDAO;
import com.valrino.qflex.data.Principal;

import org.valrino.api.command.CommandException;

/**
 * Deletes one principal by its id; an id without a principal fails.
 */
public class DeletePrincipalCommand extends QflexCommand
{
    private PrincipalDAO principalDao = DaoFactory.getPrincipalDao();

    private final Long principalId;

    public DeletePrincipalCommand(Long principalId)
    {
        this.principalId = principalId;
    }

    public void execute() throws CommandException
    {
        // A fresh principal with just the id set stands for the one to delete; no lookup happens
        // first.
        Principal principal = new Principal();
        principal.setPrincipal_id(principalId);
        principalDao.delete(principal);
    }
}
