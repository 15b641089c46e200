/*
 * Rebuilds the same broker list view as its parent: execute runs the inherited populateForm to
 * expose the company's brokers, MQTT QoS choices, broker versions and queue managers, then
 * forwards to action.success.
 */
package com.valrino.wbi.actions;

import com.valrino.qflex.business.delegates.QflexApplicationException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class BrokerQmanagerChangeAction extends DisplayBrokersAction {

    @Override
    public ActionForward execute(HttpServletRequest request, HttpServletResponse response, ActionMapping mapping, ActionForm form) throws QflexApplicationException {
        // The cast requires the mapping to bind a DynaActionForm; any other form type fails here.
        DynaActionForm forma = (DynaActionForm) form;
        populateForm(request, response, mapping, forma);
        return mapping.findForward("action.success");
    }
}
