/*
 * Creates a polling policy from the submitted PollingForm. StrutsUtil.fillInFields builds a
 * PollingPolicy from the form's values, a PollingDelegate made with the scheduler service and the
 * current user stores it through createPollingPolicy, and the request then forwards to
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
 *                path="/pollings/processNewPolling"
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
public class ProcessNewPollingAction extends QflexAction {

    /**
     * Set through the setter and handed to each PollingDelegate; this is the only place the action
     * uses it.
     */
    private AlertSchedulerService alertSchedulerService;

    @Override
    public ActionForward execute(HttpServletRequest request,
                                 HttpServletResponse response,
                                 ActionMapping mapping,
                                 ActionForm form) throws QflexApplicationException
    {
        PollingForm forma = (PollingForm) form;

        // The cast holds only if fillInFields returns an instance of the class it is given.
        PollingPolicy polling = (PollingPolicy) StrutsUtil.fillInFields(PollingPolicy.class, forma);

        PollingDelegate delegate = new PollingDelegate(alertSchedulerService,
                StrutsUtil.getApplicationState(request).getQflexUser());

        // Nothing from the call is kept; the forward is reached only if createPollingPolicy
        // returns without throwing.
        delegate.createPollingPolicy(polling);

        return (mapping.findForward("action.success"));
    }

    public void setAlertSchedulerService(AlertSchedulerService alertSchedulerService){
        this.alertSchedulerService = alertSchedulerService;
    }

}
