/*
 * Struts action that reads the "topic_id" request parameter and loads that queue through a
 * QueueDelegate scoped to the session's company and user. It copies the queue into the form and
 * exposes it to the view along with the queue-type map, then forwards to "action.success". The two
 * scheduler services arrive through setters and are only used to build the delegate.
 */
package com.valrino.qflex.actions.topics;

import com.valrino.cflex.utils.MqAttributeMaps;
import com.valrino.qflex.actions.QflexAction;
import com.valrino.qflex.business.commands.queues.transferobjects.ViewQueueTO;
import com.valrino.qflex.business.delegates.QflexApplicationException;
import com.valrino.qflex.business.delegates.QueueDelegate;
import com.valrino.qflex.scheduling.AlertSchedulerService;
import com.valrino.qflex.scheduling.MessagePurgerSchedulerService;
import com.valrino.qflex.util.StrutsUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class TopicAction extends QflexAction {

	/**
	 * Injected through the setters below and handed unchanged to each new QueueDelegate.
	 */
	private MessagePurgerSchedulerService messagePurgerSchedulerService;
	private AlertSchedulerService alertSchedulerService;

	/**
	 * Loads the topic named by the "topic_id" parameter into the form and exposes it to the view.
	 */
	public ActionForward execute(HttpServletRequest request, HttpServletResponse response, ActionMapping mapping, ActionForm form)
		throws QflexApplicationException
	{

		Long queueId = StrutsUtil.getLongParameter("topic_id", request);




		long companyId = StrutsUtil.getApplicationState(request).getCompany().getCompany_id();
		// A fresh delegate is built on every request, so the company id and user always come from
		// the current request's application state.
		QueueDelegate qd = new QueueDelegate(companyId, alertSchedulerService, messagePurgerSchedulerService, StrutsUtil.getApplicationState(request).getQflexUser());
		ViewQueueTO viewQueueTO = qd.viewQueue(queueId);



		// The DynaActionForm cast assumes the mapping configures a dynamic form for this action.
		StrutsUtil.fillInForm(viewQueueTO.getQueue(), (DynaActionForm) form);
		StrutsUtil.expose("queue", viewQueueTO.getQueue(), request);
		// The static queue-type map is exposed next to the queue under its own key.
		StrutsUtil.expose("queueTypeMap", MqAttributeMaps.QUEUE_TYPE_MAP, request);
		return mapping.findForward("action.success");

	}

	public void setMessagePurgerSchedulerService(MessagePurgerSchedulerService messagePurgerSchedulerService)
	{
		this.messagePurgerSchedulerService = messagePurgerSchedulerService;
	}

	public void setAlertSchedulerService(AlertSchedulerService alertSchedulerService)
	{
		this.alertSchedulerService = alertSchedulerService;
	}
}
