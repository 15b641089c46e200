/*
 * Each method builds a principal command from its argument, runs it under the delegate's user
 * through the inherited run, and returns what the command holds afterwards; a failing command
 * becomes a QflexApplicationException numbered 301 to 304 that names the principal.
 */
package com.valrino.qflex.business.delegates;

import com.valrino.qflex.business.commands.QflexUser;
import com.valrino.qflex.business.commands.principals.CreatePrincipalCommand;
import com.valrino.qflex.business.commands.principals.DeletePrincipalCommand;
import com.valrino.qflex.business.commands.principals.UpdatePrincipalCommand;
import com.valrino.qflex.business.commands.principals.ViewPrincipalCommand;
import com.valrino.qflex.business.commands.principals.ViewPrincipalTO;
import com.valrino.qflex.data.Principal;

/**
 * Views, creates, updates and deletes principals through their commands, run for one user.
 */
public class PrincipalDelegate extends AbstractDelegate {

    public PrincipalDelegate(QflexUser user) {
        super(user);
    }

    public ViewPrincipalTO viewPrincipal(ViewPrincipalTO to) throws QflexApplicationException {
        ViewPrincipalCommand cmd = new ViewPrincipalCommand(to);
        run(cmd, 301, to.getPrincipal_id());
        return cmd.getTo();
    }

    public Principal createPrincipal(Principal principal) throws QflexApplicationException {
        CreatePrincipalCommand cmd = new CreatePrincipalCommand(principal);
        // The username identifies the principal in an error, since one being created has no id
        // yet.
        run(cmd, 302, principal.getUsername());
        return cmd.getPrincipal();
    }

    public Principal updatePrincipal(Principal principal) throws QflexApplicationException {
        UpdatePrincipalCommand cmd = new UpdatePrincipalCommand(principal);
        // The returned principal is the one the command holds after the update.
        run(cmd, 303, principal.getPrincipal_id());
        return cmd.getPrincipal();
    }

    public void deletePrincipal(Long principalId) throws QflexApplicationException {
        // Nothing is returned, so a delete that does not throw counts as done.
        run(new DeletePrincipalCommand(principalId), 304, principalId);
    }
}
