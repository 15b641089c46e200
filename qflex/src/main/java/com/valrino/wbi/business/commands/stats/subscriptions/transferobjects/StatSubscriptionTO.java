/*
 * Pairs one statistics subscription with the topic name computed for it, forming one row of the
 * subscriptions view.
 */
package com.valrino.wbi.business.commands.stats.subscriptions.transferobjects;

import com.valrino.qflex.business.delegates.AbstractTransferObject;
import com.valrino.qflex.data.WmbiStatsSubscription;

public class StatSubscriptionTO extends AbstractTransferObject {
	private WmbiStatsSubscription subscription;
	/**
	 * Set from the subscription type's topic name for the subscription's target object.
	 */
	private String destinationName;

	public WmbiStatsSubscription getSubscription() {
		return subscription;
	}

	public String getDestinationName() {
		return destinationName;
	}

	public void setSubscription(WmbiStatsSubscription subscription) {
		this.subscription = subscription;
	}

	public void setDestinationName(String destinationName) {
		this.destinationName = destinationName;
	}
}
