/*
 * Creates a principal from submitted form values. StrutsUtil.fillInFields builds a Principal from
 * the DynaActionForm, PrincipalDelegate.createPrincipal stores it on behalf of the current user,
 * and the request forwards to action.success.
 */
package com.valrino.qflex.actions.principals;

import com.valrino.qflex.actions.QflexAction;
import com.valrino.qflex.business.delegates.PrincipalDelegate;
import com.valrino.qflex.business.delegates.QflexApplicationException;
import com.valrino.qflex.data.Principal;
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
public class ProcessNewPrincipalAction extends QflexAction {
    /**
     * This action creates a new principal
     *
     * execute() fills the principal bean with form's values
     * and passes it to the PrincipalDelegate
     */
    @Override
    public ActionForward execute(HttpServletRequest request,
                                 HttpServletResponse response,
                                 ActionMapping mapping,
                                 ActionForm form) throws QflexApplicationException
    {
        // The form is cast to DynaActionForm, so this action must be mapped to a dynamic form such
        // as dynaActionForm, or the cast throws ClassCastException.
        Principal principal = (Principal) StrutsUtil.fillInFields(
                Principal.class, (DynaActionForm) form);

        // The forward follows only if createPrincipal returns normally.
        principal = new PrincipalDelegate(StrutsUtil.getApplicationState(
                                                              request).getQflexUser()).createPrincipal(principal);
        return (mapping.findForward("action.success"));
    }
}
