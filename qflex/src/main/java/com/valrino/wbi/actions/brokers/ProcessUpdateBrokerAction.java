/*
 * Saves changes to an existing broker: execute copies the submitted BrokerForm into a new
 * WmbiBroker and hands it to WmbiBrokerDelegate.updateBroker, built for the current company and
 * user, then forwards to action.success.
 */
package com.valrino.wbi.actions.brokers;

import com.valrino.qflex.actions.QflexAction;
import com.valrino.qflex.business.delegates.QflexApplicationException;
import com.valrino.qflex.data.WmbiBroker;
import com.valrino.qflex.util.StrutsUtil;
import com.valrino.wbi.business.delegates.WmbiBrokerDelegate;
import com.valrino.wbi.forms.BrokerForm;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ProcessUpdateBrokerAction extends QflexAction {

    @Override
    public ActionForward execute(HttpServletRequest request, HttpServletResponse response, ActionMapping mapping, ActionForm form) throws QflexApplicationException {
        BrokerForm forma = (BrokerForm) form;

        long companyId = StrutsUtil.getApplicationState(request).getCompany().getCompany_id();

        // The broker carries only the values the form supplies; the company id reaches the
        // delegate through its constructor, not through the broker.
        WmbiBroker broker = (WmbiBroker) StrutsUtil.fillInFields(WmbiBroker.class, forma);
        new WmbiBrokerDelegate(companyId, StrutsUtil.getApplicationState(request).getQflexUser()).updateBroker(broker);
        return mapping.findForward("action.success");
    }
}
