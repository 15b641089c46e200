/*
 * Settles the password field first, then updates the principal through the principal DAO with the
 * command's user and keeps the DAO's result.
 */
package com.valrino.qflex.business.commands.principals;

import com.valrino.qflex.business.commands.QflexCommand;
import com.valrino.qflex.business.commands.QflexUser;
import com.valrino.qflex.business.daos.DaoFactory;
import com.valrino.qflex.business.daos.PrincipalDAO;
import com.valrino.qflex.data.Principal;

import org.apache.commons.lang3.StringUtils;
import org.valrino.api.command.CommandException;
import org.valrino.api.util.MessageDigesterFactory;

/**
 * Saves changes to a principal. A given password is stored as its digest; without one the
 * stored password stays.
 */
public class UpdatePrincipalCommand extends QflexCommand
{
    private PrincipalDAO principalDao = DaoFactory.getPrincipalDao();

    private Principal principal;

    public UpdatePrincipalCommand(Principal principal)
    {
        this.principal = principal;
    }

    public void execute() throws CommandException
    {
        if (StringUtils.isNotBlank(principal.getPassword())) {
            // As on create, the password is trimmed before digesting, so surrounding spaces do not
            // change the digest.
            principal.setPassword(MessageDigesterFactory.getInstance().createDigest(principal.getPassword().trim()));
        } else {
            // Without this reload a blank password would be written over the stored digest; the
            // stored value is copied as it is, not digested again.
            Principal stored = principalDao.findByPK(principal.getPrincipal_id());
            // When no principal has the id, the password becomes null and the update still goes
            // ahead.
            principal.setPassword(stored == null ? null : stored.getPassword());
        }
        principal = principalDao.update(principal, (QflexUser) getUser());
    }

    public Principal getPrincipal()
    {
        return principal;
    }
}
