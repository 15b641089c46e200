/*
 * Base for commands on a batch of stats subscription ids.
 */
package com.valrino.wbi.business.commands.stats.subscriptions;

import org.valrino.api.command.CommandException;

abstract class AbstractStartStopSubscriptionCommand extends AbstractSubscriptionCommand {
	
	protected final Long[] wmbiStatsSubscriptionIds;

	AbstractStartStopSubscriptionCommand(Long[] wmbiStatsSubscriptionIds) {
		this.wmbiStatsSubscriptionIds = wmbiStatsSubscriptionIds;
	}

	@Override
	public void execute() throws CommandException {
		// Null and empty arrays both return without touching any DAO, so doExecute may assume a
		// non-empty array.
		if (wmbiStatsSubscriptionIds != null && wmbiStatsSubscriptionIds.length > 0) {
			doExecute();
		}
	}

	protected abstract void doExecute() throws CommandException;
}
