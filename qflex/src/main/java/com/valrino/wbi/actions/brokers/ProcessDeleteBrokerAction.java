/*
 * Deletes the broker named by the wmbi_broker_id request parameter through WmbiBrokerDelegate,
 * built for the current company and user, then forwards to action.success.
 */
package com.valrino.wbi.actions.brokers;

import com.valrino.qflex.actions.QflexAction;
import com.valrino.qflex.business.delegates.QflexApplicationException;
import com.valrino.qflex.util.StrutsUtil;
import com.valrino.wbi.business.delegates.WmbiBrokerDelegate;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ProcessDeleteBrokerAction extends QflexAction {

    @Override
    public ActionForward execute(HttpServletRequest request, HttpServletResponse response, ActionMapping mapping, ActionForm form) throws QflexApplicationException {
        Long wmbiBrokerId = StrutsUtil.getLongParameter("wmbi_broker_id", request);

        new WmbiBrokerDelegate(StrutsUtil.getApplicationState(request).getCompany().getCompany_id(), StrutsUtil.getApplicationState(request).getQflexUser()).deleteBroker(wmbiBrokerId);

        // Unlike the other broker actions, this one builds its forward with
        // getForwardWithParameters, which takes the request as well as the mapping.
        return StrutsUtil.getForwardWithParameters("action.success", mapping, request);
    }
}
