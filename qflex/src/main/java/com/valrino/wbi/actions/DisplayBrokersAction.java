/*
 * Prepares the broker list page for the current company. execute passes the form to populateForm
 * and then forwards to action.success. populateForm reads the company from the application state
 * and loads its brokers through WmbiBrokerDelegate. It exposes them as request attributes together
 * with the MQTT QoS choices, the broker version choices and the company's queue managers.
 * Subclasses reuse populateForm, which returns the transfer object filled by the delegate.
 */
package com.valrino.wbi.actions;

import com.valrino.qflex.actions.QflexAction;
import com.valrino.qflex.business.daos.DaoFactory;
import com.valrino.qflex.business.delegates.QflexApplicationException;
import com.valrino.qflex.data.Company;
import com.valrino.qflex.data.Qmanager;
import com.valrino.qflex.util.QflexUtil;
import com.valrino.qflex.util.StrutsUtil;
import com.valrino.wbi.business.commands.brokers.transferobjects.ViewBrokersTO;
import com.valrino.wbi.business.delegates.WmbiBrokerDelegate;

import java.util.Collections;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;
import org.valrino.api.command.CommandException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DisplayBrokersAction extends QflexAction {

    /**
     * The logger uses the shared WMBI logger name rather than this class name.
     */
    private static final Logger log = LoggerFactory.getLogger("Qflex.WmbiLogger");

    @Override
    public ActionForward execute(HttpServletRequest request, HttpServletResponse response, ActionMapping mapping, ActionForm form) throws QflexApplicationException {
        DynaActionForm forma = (DynaActionForm) form;
        populateForm(request, response, mapping, forma);
        return mapping.findForward("action.success");
    }

    /**
     * The form argument is not read; the page data travels only through request attributes, and
     * the caller receives the delegate's transfer object.
     */
    public ViewBrokersTO populateForm(HttpServletRequest request, HttpServletResponse response, ActionMapping mapping, DynaActionForm form) throws QflexApplicationException {
        Company company = StrutsUtil.getApplicationState(request).getCompany();
        ViewBrokersTO to = new ViewBrokersTO();
        to.setCompany_id(company.getCompany_id());
        // viewBrokers returns the transfer object that replaces the one built above, and its
        // broker list is what gets exposed as wmbi_brokers.
        to = new WmbiBrokerDelegate(company.getCompany_id(), StrutsUtil.getApplicationState(request).getQflexUser()).viewBrokers(to);
        StrutsUtil.expose("wmbi_brokers", to.getBrokers(), request);

        StrutsUtil.expose("mqtt_qos_list", QflexUtil.getMqttQosList(), request);
        StrutsUtil.expose("broker_version_list", QflexUtil.getBrokerVersionList(), request);
        StrutsUtil.expose("qmanagers", findQmanagers(company.getCompany_id()), request);
        return to;
    }

    /**
     * A DAO failure is logged and turned into an empty list, so the page still renders with no
     * queue manager choices.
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
