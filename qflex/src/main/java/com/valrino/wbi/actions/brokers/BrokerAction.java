/*
 * Loads one broker for its edit page. execute reads wmbi_broker_id from the request and fetches
 * the broker through WmbiBrokerDelegate, built with the current company id and user. It copies the
 * broker's fields into the BrokerForm and exposes the broker with MQTT QoS choices, a broker
 * version list and the company's queue managers, then forwards to action.success. The version list
 * gains an extra entry when the stored version is not a known BrokerVersionEnum value.
 */
package com.valrino.wbi.actions.brokers;

import com.valrino.qflex.actions.QflexAction;
import com.valrino.qflex.business.daos.DaoFactory;
import com.valrino.qflex.business.delegates.QflexApplicationException;
import com.valrino.qflex.data.Qmanager;
import com.valrino.qflex.data.WmbiBroker;
import com.valrino.qflex.data.enums.BrokerVersionEnum;
import com.valrino.qflex.util.QflexUtil;
import com.valrino.qflex.util.StrutsUtil;
import com.valrino.wbi.business.commands.brokers.transferobjects.ViewBrokerTO;
import com.valrino.wbi.business.delegates.WmbiBrokerDelegate;
import com.valrino.wbi.forms.BrokerForm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.util.LabelValueBean;
import org.valrino.api.command.CommandException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BrokerAction extends QflexAction {

    private static final Logger log = LoggerFactory.getLogger("Qflex.WmbiLogger");

    @Override
    public ActionForward execute(HttpServletRequest request, HttpServletResponse response, ActionMapping mapping, ActionForm form) throws QflexApplicationException {
        BrokerForm forma = (BrokerForm) form;
        // The id arrives as a request parameter and is handed to viewBroker inside the transfer
        // object.
        Long wmbiBrokerId = StrutsUtil.getLongParameter("wmbi_broker_id", request);
        ViewBrokerTO to = new ViewBrokerTO();
        to.setWmbi_broker_id(wmbiBrokerId);
        to = new WmbiBrokerDelegate(StrutsUtil.getApplicationState(request).getCompany().getCompany_id(), StrutsUtil.getApplicationState(request).getQflexUser()).viewBroker(to);
        WmbiBroker broker = to.getBroker();
        // Filling the form is what pre-fills the edit fields; the broker is also exposed whole
        // under "broker" for display.
        StrutsUtil.fillInForm(broker, forma);
        StrutsUtil.expose("broker", broker, request);

        StrutsUtil.expose("mqtt_qos_list", QflexUtil.getMqttQosList(), request);
        // Copying into a new list lets the extra entry be inserted without changing the list
        // QflexUtil returns.
        List<Object> versions = new ArrayList<>(QflexUtil.getBrokerVersionList());
        // For example, a stored version that fromString maps to INVALID is inserted at index 0
        // with itself as both label and value, so the select can still show it.
        if (BrokerVersionEnum.fromString(broker.getBroker_version()) == BrokerVersionEnum.INVALID) {
            // An older broker keeps the version it reported at registration.
            versions.add(0, new LabelValueBean(broker.getBroker_version(), broker.getBroker_version()));
        }
        StrutsUtil.expose("broker_version_list", versions, request);
        StrutsUtil.expose("qmanagers", findQmanagers(StrutsUtil.getApplicationState(request).getCompany().getCompany_id()), request);

        return mapping.findForward("action.success");
    }

    /**
     * This is the same fallback as on the list page: after logging, a DAO failure yields an empty
     * list instead of an exception.
     */
    private List<Qmanager> findQmanagers(Long companyId) {
        try {
            return DaoFactory.getQmanagerDao().findQmanagersByCompany(companyId);
        } catch (CommandException e) {
            log.error("Unable to list queue managers for company {}", companyId, e);
            return Collections.emptyList();
        }
    }
}
