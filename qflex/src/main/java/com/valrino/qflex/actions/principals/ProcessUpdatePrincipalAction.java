/*
 * Saves edited principal data and keeps the application state's logged-in principal current. Form
 * values become a Principal through StrutsUtil.fillInFields and are stored by
 * PrincipalDelegate.updatePrincipal. The principal that call returns is then compared by id with
 * the one held in QflexApplicationState.
 */
package com.valrino.qflex.actions.principals;

import com.valrino.qflex.actions.QflexAction;
import com.valrino.qflex.business.delegates.PrincipalDelegate;
import com.valrino.qflex.business.delegates.QflexApplicationException;
import com.valrino.qflex.data.Principal;
import com.valrino.qflex.util.QflexApplicationState;
import com.valrino.qflex.util.StrutsUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

/**
 * @struts.action name="dynaActionForm"
 *
 * @struts.action-forward name="action.success"
 *                        path="/welcome.jsp"
 *
 * @struts.action-forward name="action.failure"
 *                        path="/failure.jsp"
 */
public class ProcessUpdatePrincipalAction extends QflexAction {
    /**
     * This action updates principal data
     *
     * execute() fills in the principal bean with the form's
     * values and passes it to the PrincipalDelegate; if the
     * updated principal is the logged-in one, the application
     * state is refreshed with it
     */
    @Override
    public ActionForward execute(HttpServletRequest request,
                                 HttpServletResponse response,
                                 ActionMapping mapping,
                                 ActionForm form) throws QflexApplicationException
    {
        Principal principal = (Principal) StrutsUtil.fillInFields(
                Principal.class, (DynaActionForm) form);

        // The returned principal, not the one built from the form, is used afterwards, so whatever
        // the delegate sets on it is what reaches the application state.
        principal = new PrincipalDelegate(StrutsUtil.getApplicationState(
                                                              request).getQflexUser()).updatePrincipal(principal);
        QflexApplicationState ctx = StrutsUtil.getApplicationState(request);
        Principal loggedPrincipal = ctx.getPrincipal();

        // Ids are compared with equals, so the updated principal must carry a non-null id and the
        // state must hold a logged-in principal. Editing principal 7 while principal 7 is logged
        // in replaces the stored one; editing any other principal leaves it as it was.
        if (principal.getPrincipal_id().equals(loggedPrincipal.getPrincipal_id())) {
            ctx.setPrincipal(principal);
        }

        return (mapping.findForward("action.success"));
    }
}
