/*
 * Saves changes to an existing polling policy submitted from the page that PollingAction prepares.
 * The form is turned into a PollingPolicy, and the minutes and days-of-week strings get back the
 * prefixes that PollingAction split off into minutes_expr and days_of_week_expr.
 * PollingDelegate.updatePollingPolicy stores the result before the action forwards to
 * action.success.
 */
package com.valrino.qflex.actions.pollings;

import com.valrino.qflex.actions.QflexAction;
import com.valrino.qflex.business.delegates.PollingDelegate;
import com.valrino.qflex.business.delegates.QflexApplicationException;
import com.valrino.qflex.data.PollingPolicy;
import com.valrino.qflex.forms.PollingForm;
import com.valrino.qflex.scheduling.AlertSchedulerService;
import com.valrino.qflex.util.StrutsUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * @struts.action name="pollingForm"
 *                path="/pollings/processUpdatePolling"
 *                parameter="action"
 *                type="org.springframework.web.struts.DelegatingActionProxy"
 *                validate="false"
 *                parameter="action"
 *
 * @struts.action-forward name="action.success"
 *                        path="/welcome.jsp"
 *
 * @struts.action-forward name="action.failure"
 *                        path="/failure.jsp"
 */
public class ProcessUpdatePollingAction extends QflexAction {

    /**
     * Supplied by the setter and passed to the PollingDelegate created in execute.
     */
    private AlertSchedulerService alertSchedulerService;

    @Override
    public ActionForward execute(HttpServletRequest request,
                                 HttpServletResponse response,
                                 ActionMapping mapping,
                                 ActionForm form) throws QflexApplicationException
    {
        PollingForm forma = (PollingForm) form;

        PollingPolicy polling = (PollingPolicy) StrutsUtil.fillInFields(PollingPolicy.class, forma);

        String everyExpression = forma.getString("minutes_expr");

        // Only a non-null minutes_expr is prepended: with "0/" and minutes "15" the stored value
        // is "0/15", and with null the minutes stay as submitted.
        if (everyExpression != null) {
            polling.setMinutes(forma.getString("minutes_expr") + polling.getMinutes());
        }
        // The same for days_of_week_expr: "1#" and days of week "2,4" are stored as "1#2,4".
        if (forma.getString("days_of_week_expr") != null) {
            polling.setDays_of_week(forma.getString("days_of_week_expr") + polling.getDays_of_week());
        }

        // The delegate is built per request from the logged-in user's state and is not kept after
        // the call.
        new PollingDelegate(alertSchedulerService,
                StrutsUtil.getApplicationState(request).getQflexUser()).updatePollingPolicy(polling);

        return (mapping.findForward("action.success"));
    }

    public void setAlertSchedulerService(AlertSchedulerService alertSchedulerService){
        this.alertSchedulerService = alertSchedulerService;
    }
}
