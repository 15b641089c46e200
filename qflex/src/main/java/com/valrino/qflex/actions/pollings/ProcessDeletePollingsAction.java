/*
 * Deletes several polling policies at once. The id string held in the form under
 * PollingAction.POLLING_POLICY_IDS_PARAM is converted to a Long array and handed to
 * PollingDelegate.deletePollingPolicies, which is built with the scheduler service and the current
 * user. Unlike the other polling actions, it forwards with StrutsUtil.getForwardWithParameters
 * rather than a plain findForward.
 */
package com.valrino.qflex.actions.pollings;

import com.valrino.qflex.actions.QflexAction;
import com.valrino.qflex.business.delegates.PollingDelegate;
import com.valrino.qflex.business.delegates.QflexApplicationException;
import com.valrino.qflex.scheduling.AlertSchedulerService;
import com.valrino.qflex.util.QflexUtil;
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
public class ProcessDeletePollingsAction extends QflexAction {
    /**
     * Injected through setAlertSchedulerService and passed unchanged to the delegate.
     */
    private AlertSchedulerService alertSchedulerService;

    @Override
    public ActionForward execute(HttpServletRequest request,
                                 HttpServletResponse response,
                                 ActionMapping mapping,
                                 ActionForm form) throws QflexApplicationException {
        DynaActionForm forma = (DynaActionForm) form;

        // The form value is cast to String, so the form must declare this property with that type,
        // or the cast throws ClassCastException.
        Long[] pollingPolicyIds = QflexUtil.splitStringToLongs(
                (String) forma.get(PollingAction.POLLING_POLICY_IDS_PARAM));

        PollingDelegate pd = new PollingDelegate(alertSchedulerService,
                                                 StrutsUtil.getApplicationState(request).getQflexUser());

        pd.deletePollingPolicies(pollingPolicyIds);

        return (StrutsUtil.getForwardWithParameters("action.success", mapping, request));
    }

    public void setAlertSchedulerService(AlertSchedulerService alertSchedulerService) {
        this.alertSchedulerService = alertSchedulerService;
    }

}
