/*
 * Registers a new broker from the submitted BrokerForm. execute copies the form into a WmbiBroker,
 * sets the current company id on it and passes it in a CreateBrokerTO to
 * WmbiBrokerDelegate.createBroker. The action messages on the returned command decide the outcome.
 * Any messages are re-added as application errors; otherwise two application messages report the
 * registration and the topology read. In both cases the request forwards to action.success.
 */
package com.valrino.wbi.actions.brokers;

import com.valrino.qflex.actions.QflexAction;
import com.valrino.qflex.business.delegates.QflexApplicationException;
import com.valrino.qflex.data.WmbiBroker;
import com.valrino.qflex.util.StrutsUtil;
import com.valrino.wbi.business.commands.brokers.CreateBrokerCommand;
import com.valrino.wbi.business.commands.brokers.transferobjects.CreateBrokerTO;
import com.valrino.wbi.business.delegates.WmbiBrokerDelegate;
import com.valrino.wbi.forms.BrokerForm;

import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class ProcessNewBrokerAction extends QflexAction {

    @Override
    public ActionForward execute(HttpServletRequest request, HttpServletResponse response, ActionMapping mapping, ActionForm form) throws QflexApplicationException {
        BrokerForm forma = (BrokerForm) form;

        long companyId = StrutsUtil.getApplicationState(request).getCompany().getCompany_id();

        WmbiBroker broker = (WmbiBroker) StrutsUtil.fillInFields(WmbiBroker.class, forma);
        // The company id is set after the form copy, so the value from the application state
        // replaces whatever fillInFields put in that field.
        broker.setCompany_id(companyId);

        CreateBrokerTO to = new CreateBrokerTO();
        to.setBroker(broker);
        CreateBrokerCommand cmd = new WmbiBrokerDelegate(companyId, StrutsUtil.getApplicationState(request).getQflexUser()).createBroker(to);
        ActionMessages errors = cmd.getActionMessages();
        // An empty message set counts as success; each collected message is copied one by one into
        // the request's application errors.
        if (!errors.isEmpty()) {
            Iterator iter = errors.get();
            while (iter.hasNext()) {
                ActionMessage msg = (ActionMessage) iter.next();
                StrutsUtil.addApplicationError(msg, request);
            }
        } else {
            // Both confirmation messages take the broker name as their single argument.
            ActionMessage msg1 = new ActionMessage("brokerForm.new.registered",broker.getBroker_nm());
            ActionMessage msg2 = new ActionMessage("brokerForm.new.reading.topology",broker.getBroker_nm());
            StrutsUtil.addApplicationMessage(msg1, request);
            StrutsUtil.addApplicationMessage(msg2, request);
        }
        return mapping.findForward("action.success");
    }
}
