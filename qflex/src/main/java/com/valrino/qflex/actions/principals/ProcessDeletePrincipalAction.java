/*
 * Deletes a single principal, chosen by the principal_id request parameter, through
 * PrincipalDelegate.deletePrincipal acting as the current user, then forwards to action.success.
 */
package com.valrino.qflex.actions.principals;

import com.valrino.qflex.actions.QflexAction;
import com.valrino.qflex.business.delegates.PrincipalDelegate;
import com.valrino.qflex.business.delegates.QflexApplicationException;
import com.valrino.qflex.util.StrutsUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * @struts.action name="dynaActionForm"
 *
 * @struts.action-forward name="action.success"
 *                        path="/welcome.jsp"
 *
 * @struts.action-forward name="action.failure"
 *                        path="/failure.jsp"
 */
public class ProcessDeletePrincipalAction extends QflexAction {
    /**
     * This action deletes a principal
     *
     * execute() extracts the principal_id parameter
     * and passes it to the PrincipalDelegate
     */
    @Override
    public ActionForward execute(HttpServletRequest request,
                                 HttpServletResponse response,
                                 ActionMapping mapping,
                                 ActionForm form) throws QflexApplicationException
    {
        // The id is read from the request itself, not from the dynaActionForm this action is
        // mapped to, and nothing here checks it for null before it is passed on.
        Long principalId = StrutsUtil.getLongParameter("principal_id", request);

        new PrincipalDelegate(StrutsUtil.getApplicationState(request).getQflexUser())
                .deletePrincipal(principalId);

        // The forward is reached only when deletePrincipal returns without throwing.
        return (mapping.findForward("action.success"));
    }
}
