package com.valrino.qflex.business.commands.principals;

import com.valrino.qflex.business.commands.QflexCommand;
import com.valrino.qflex.business.daos.DaoFactory;
import com.valrino.qflex.business.daos.PrincipalDAO;
import com.valrino.qflex.data.Principal;

import java.util.Objects;

import org.valrino.api.command.CommandException;

/**
 * Loads the principal of the transfer object's id, when it belongs to the transfer object's
 * company; otherwise the transfer object carries no principal.
 */
public class ViewPrincipalCommand extends QflexCommand
{
    private PrincipalDAO principalDao = DaoFactory.getPrincipalDao();

    private final ViewPrincipalTO to;

    public ViewPrincipalCommand(ViewPrincipalTO to)
    {
        this.to = to;
    }

    public void execute() throws CommandException
    {
        Principal principal = to.getPrincipal_id() == null ? null : principalDao.findByPK(to.getPrincipal_id());
        if (principal != null && !Objects.equals(principal.getCompany_id(), to.getCompany_id())) {
            principal = null;
        }
        to.setPrincipal(principal);
    }

    public ViewPrincipalTO getTo()
    {
        return to;
    }
}
