/*
 * Carries both the input and the output of ViewSubscriptionsCommand. The caller supplies the
 * company and an optional new subscription, and execute fills in the subscription rows, the
 * brokers and where a target object was found.
 */
package com.valrino.wbi.business.commands.stats.subscriptions.transferobjects;

import com.valrino.qflex.business.delegates.AbstractTransferObject;
import com.valrino.qflex.data.WmbiBroker;
import com.valrino.qflex.data.WmbiExecGroup;
import com.valrino.qflex.data.WmbiFlow;
import com.valrino.qflex.data.WmbiStatsSubscription;

import java.util.Collections;
import java.util.List;

public class ViewSubscriptionsTO extends AbstractTransferObject {
	/**
	 * Both lists start as the shared immutable empty list until execute replaces them;
	 * subscriptions holds StatSubscriptionTO rows and brokers holds the populated broker trees.
	 */
	private List subscriptions = Collections.EMPTY_LIST;
	private List brokers = Collections.EMPTY_LIST;

	private Long company_id;

	private WmbiStatsSubscription newSubscription;

	private StatSubscriptionTO newSubscriptionTO;

	/**
	 * Broker, group and flow where the latest resolved target was found. A broker-level match sets
	 * only the broker and leaves group and flow as they were.
	 */
	private WmbiBroker broker;
	private WmbiExecGroup execGroup;
	private WmbiFlow flow;

	public ViewSubscriptionsTO() {
		super();
	}
	public Long getCompany_id() {
		return company_id;
	}
	public void setCompany_id(Long company_id) {
		this.company_id = company_id;
	}
	public List getBrokers() {
		return brokers;
	}
	public void setBrokers(List brokers) {
		this.brokers = brokers;
	}
	public List getSubscriptions() {
		return subscriptions;
	}
	public void setSubscriptions(List subscriptions) {
		this.subscriptions = subscriptions;
	}
	public WmbiStatsSubscription getNewSubscription() {
		return newSubscription;
	}
	public void setNewSubscription(WmbiStatsSubscription newSubscription) {
		this.newSubscription = newSubscription;
	}
	public StatSubscriptionTO getNewSubscriptionTO() {
		return newSubscriptionTO;
	}
	public void setNewSubscriptionTO(StatSubscriptionTO newSubscriptionTO) {
		this.newSubscriptionTO = newSubscriptionTO;
	}

	public WmbiBroker getBroker() {
		return broker;
	}

	public void setBroker(WmbiBroker broker) {
		this.broker = broker;
	}
	public WmbiExecGroup getExecGroup() {
		return execGroup;
	}
	public void setExecGroup(WmbiExecGroup execGroup) {
		this.execGroup = execGroup;
	}
	public WmbiFlow getFlow() {
		return flow;
	}
	public void setFlow(WmbiFlow flow) {
		this.flow = flow;
	}

}
