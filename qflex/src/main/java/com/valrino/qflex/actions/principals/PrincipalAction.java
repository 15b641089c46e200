/*
 * Shows one principal of the current company for viewing or editing. The company id from the
 * application state is sent to PrincipalDelegate.viewPrincipal together with the chosen principal
 * id inside a ViewPrincipalTO. The principal carried back in that transfer object then drives both
 * the form and the page.
 */
package com.valrino.qflex.actions.principals;

import com.valrino.qflex.actions.QflexAction;
import com.valrino.qflex.business.commands.principals.ViewPrincipalTO;
import com.valrino.qflex.business.delegates.PrincipalDelegate;
import com.valrino.qflex.business.delegates.QflexApplicationException;
import com.valrino.qflex.data.Company;
import com.valrino.qflex.data.Principal;
import com.valrino.qflex.forms.PrincipalForm;
import com.valrino.qflex.util.QflexUtil;
import com.valrino.qflex.util.StrutsUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * @struts.action name="principalForm"
 *                path="/principals/principal"
 *                parameter="action"
 *                type="org.springframework.web.struts.DelegatingActionProxy"
 *                validate="false"
 *
 * @struts.action-forward name="action.success"
 *                        path="/principals/principal.jsp"
 *
 * @struts.action-forward name="action.failure"
 *                        path="/failure.jsp"
 */
public class PrincipalAction extends QflexAction {
    /**
     * This action exposes a principal to the UI
     *
     * execute() uses the id of the currently logged-in
     * principal if no principal_id parameter was supplied;
     * principal_id is passed to the PrincipalDelegate, the
     * found principal is exposed to the UI via 'principal'
     * and all available roles are exposed via 'roles'
     */
    @Override
    public ActionForward execute(HttpServletRequest request,
                                 HttpServletResponse response,
                                 ActionMapping mapping,
                                 ActionForm form) throws QflexApplicationException
    {
        PrincipalForm forma = (PrincipalForm) form;

        Long principalId = StrutsUtil.getLongParameter("principal_id", request);

        // The company scopes the lookup, and company.getCompany_id() is read below, so the
        // application state must hold a company.
        Company company = StrutsUtil.getApplicationState(request).getCompany();

        if (principalId == null) {
            Principal loggedPrincipal = StrutsUtil.getApplicationState(request).getPrincipal();

            // With neither a parameter nor a logged-in principal, the id stays null and is still
            // sent to the delegate.
            if (loggedPrincipal != null) {
                principalId = loggedPrincipal.getPrincipal_id();
            }
        }

        ViewPrincipalTO to = new ViewPrincipalTO();
        to.setCompany_id(company.getCompany_id());
        to.setPrincipal_id(principalId);

        // The delegate returns the transfer object it filled.
        to = new PrincipalDelegate(StrutsUtil.getApplicationState(
                                                             request).getQflexUser()).viewPrincipal(to);

        Principal principal = to.getPrincipal();

        // The form is filled only when a principal was found, but "principal" is exposed even when
        // null, so the page must handle that case.
        if (principal != null) {
            StrutsUtil.fillInForm(principal, forma);
        }

        StrutsUtil.expose("principal", principal, request);
        StrutsUtil.expose("roles", QflexUtil.getRoleList(), request);

        return (mapping.findForward("action.success"));
    }
}
