/*
 * Stops statistics collection for a set of subscription records. Each one is marked stopped and
 * saved, then unsubscribed through the superclass's doUnsubscribe, waiting up to 30 seconds.
 * Failures, including an interrupt, are logged per subscription and the loop moves on to the next
 * one; an interrupt stays set, so no further wait is made.
 */
package com.valrino.wbi.business.commands.stats.subscriptions;

import com.valrino.qflex.business.commands.QflexUser;
import com.valrino.qflex.data.WmbiStatsSubscription;

import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.valrino.api.command.CommandException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StopSubscriptionsCommand extends AbstractStartStopSubscriptionCommand {
    private static final Logger log = LoggerFactory.getLogger("Qflex.WmbiLogger");

	public StopSubscriptionsCommand(Long[] wmbiStatsSubscriptionIds) {
		super(wmbiStatsSubscriptionIds);
	}

	@Override
	protected void doExecute() throws CommandException {
		List<WmbiStatsSubscription> statSubscriptions = this.statsSubscriptionDao.findAllByIdIn(wmbiStatsSubscriptionIds);

		for (WmbiStatsSubscription sub : statSubscriptions) {
			try {
				sub.setStatus(WmbiStatsSubscription.STOPPED_STATUS);
				this.statsSubscriptionDao.update(sub, (QflexUser) getUser());
				// Unsubscribe failures are passed to logException. The stopped status is already
				// saved at this point, so it stays even if unsubscribing times out.
				doUnsubscribe(sub).exceptionally(this::logException).get(30, TimeUnit.SECONDS);
			} catch (CommandException | ExecutionException | CancellationException | TimeoutException e) {
                log.error(e.getMessage(), e);
			} catch (InterruptedException e) {
                log.error(e.getMessage(), e);
                // the interrupt is kept for the caller, so the waits that remain end at once
                Thread.currentThread().interrupt();
			}
		}
	}
}
