/*
 * Deletes every stats subscription whose id is in the batch, one at a time through
 * DeleteSubscriptionCommand.
 */
package com.valrino.wbi.business.commands.stats.subscriptions;

import com.valrino.qflex.data.WmbiStatsSubscription;

import java.util.List;

import org.valrino.api.command.CommandException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeleteSubscriptionsCommand extends AbstractStartStopSubscriptionCommand {
	
	private static final Logger log = LoggerFactory.getLogger("Qflex.WmbiLogger");
	
	public DeleteSubscriptionsCommand(Long[] wmbiStatsSubscriptionIds) {
		super(wmbiStatsSubscriptionIds);
	}

	@Override
	protected void doExecute() throws CommandException {
		List<WmbiStatsSubscription> statSubscriptions = statsSubscriptionDao.findAllByIdIn(wmbiStatsSubscriptionIds);
		for (WmbiStatsSubscription sub : statSubscriptions) {
			DeleteSubscriptionCommand deleteCommand = new DeleteSubscriptionCommand(sub);
			// Each per-row command runs as this command's user; its unsubscribe failures are
			// logged inside it rather than thrown.
			deleteCommand.setUser(getUser());
			deleteCommand.run();
		}
	}
}
