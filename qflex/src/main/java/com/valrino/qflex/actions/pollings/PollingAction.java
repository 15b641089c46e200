/*
 * Loads one polling policy by the polling_policy_id request parameter and prepares the edit page
 * for it. The policy returned through PollingDelegate is handed with the PollingForm to
 * StrutsUtil.fillInForm. Its minute, hour, day-of-week and day-of-month strings are then split
 * into arrays for the form, after a leading "1#" or "0/" has been moved into its own expression
 * field. The policy and the value ranges for minutes, hours, days and weekdays are exposed to the
 * request before the action forwards to action.success.
 */
package com.valrino.qflex.actions.pollings;

import com.valrino.qflex.actions.QflexAction;
import com.valrino.qflex.business.commands.pollings.transferobjects.ViewPollingTO;
import com.valrino.qflex.business.delegates.PollingDelegate;
import com.valrino.qflex.business.delegates.QflexApplicationException;
import com.valrino.qflex.business.types.DayOfWeekType;
import com.valrino.qflex.business.types.StaticTypeRecordFactory;
import com.valrino.qflex.data.PollingPolicy;
import com.valrino.qflex.forms.PollingForm;
import com.valrino.qflex.scheduling.AlertSchedulerService;
import com.valrino.qflex.util.QflexUtil;
import com.valrino.qflex.util.StrutsUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * @struts.action name="pollingForm"
 *                path="/pollings/polling"
 *                parameter="action"
 *                type="org.springframework.web.struts.DelegatingActionProxy"
 *                validate="false"
 *
 * @struts.action-forward name="action.success"
 *                        path="/pollings/polling.jsp"
 *
 * @struts.action-forward name="action.failure"
 *                        path="/failure.jsp"
 */
public class PollingAction extends QflexAction {
    /**
     * Form field name shared with ProcessDeletePollingsAction, which reads the ids to delete from
     * it.
     */
    public static final String POLLING_POLICY_IDS_PARAM = "polling_policy_ids";

    /**
     * Supplied through the setter and passed to every PollingDelegate this action builds.
     */
    private AlertSchedulerService alertSchedulerService;

    @Override
    public ActionForward execute(HttpServletRequest request,
                                 HttpServletResponse response,
                                 ActionMapping mapping,
                                 ActionForm form) throws QflexApplicationException
    {
        PollingForm forma = (PollingForm) form;

        Long pollingPolicyId = StrutsUtil.getLongParameter("polling_policy_id", request);

        ViewPollingTO to = new ViewPollingTO();
        to.setPolling_policy_id(pollingPolicyId);
        to = new PollingDelegate(alertSchedulerService,
                StrutsUtil.getApplicationState(request).getQflexUser()).viewPollingPolicy(to);

        PollingPolicy polling = to.getPollingPolicy();

        StrutsUtil.fillInForm(polling, forma);

        String minutes = polling.getMinutes();
        String hours = polling.getHours();
        String daysOfWeek = polling.getDays_of_week();
        String daysOfMonth = polling.getDays_of_month();

        // A leading "1#" is stripped before splitting and recorded in days_of_week_expr, so
        // "1#2,4" becomes "2,4".
        if (StringUtils.startsWith(daysOfWeek, "1#")) {
            daysOfWeek = daysOfWeek.substring("1#".length(), daysOfWeek.length());
            forma.set("days_of_week_expr", "1#");
        }

        // Minutes get the same treatment: "0/15" leaves "15" to split and sets minutes_expr to
        // "0/", which ProcessUpdatePollingAction prepends again on save.
        if (StringUtils.startsWith(minutes, "0/")) {
            minutes = minutes.substring("0/".length(), minutes.length());
            forma.set("minutes_expr", "0/");
        }

        // StringUtils.split drops empty tokens, so "5,,10" gives ["5","10"], and a null string
        // gives a null array.
        String[] minutesList = StringUtils.split(minutes, ",");
        String[] hoursList = StringUtils.split(hours, ",");
        String[] daysOfWeekList = StringUtils.split(daysOfWeek, ",");
        String[] daysOfMonthList = StringUtils.split(daysOfMonth, ",");

        forma.set("minutes_list", minutesList);
        forma.set("hours_list", hoursList);
        forma.set("days_of_week_list", daysOfWeekList);
        forma.set("days_of_month_list", daysOfMonthList);

        StrutsUtil.expose("polling", polling, request);
        // The bounds given are 0 and 59 for minutes, 0 and 23 for hours, and 1 and 31 for days of
        // the month.
        StrutsUtil.expose("minutes", QflexUtil.getDigitList(0, 59), request);
        StrutsUtil.expose("hours", QflexUtil.getDigitList(0, 23), request);
        StrutsUtil.expose("days", QflexUtil.getDigitList(1, 31), request);
        StrutsUtil.expose("daysOfWeek", StaticTypeRecordFactory.getInstance().getTypes(DayOfWeekType.class), request);

        return (mapping.findForward("action.success"));
    }

    public void setAlertSchedulerService(AlertSchedulerService alertSchedulerService){
        this.alertSchedulerService = alertSchedulerService;
    }
}
