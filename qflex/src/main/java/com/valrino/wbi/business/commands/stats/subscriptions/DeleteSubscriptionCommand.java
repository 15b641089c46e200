package com.valrino.wbi.business.commands.stats.subscriptions;

import com.valrino.qflex.data.WmbiStatsSubscription;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.valrino.api.command.CommandException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeleteSubscriptionCommand extends AbstractSubscriptionCommand {

	private static final Logger log = LoggerFactory.getLogger("Qflex.WmbiLogger");

	private WmbiStatsSubscription subscription;

	public DeleteSubscriptionCommand(WmbiStatsSubscription subscription) {
		this.subscription = subscription;
	}

	@Override
	public void execute() throws CommandException {
		// The row is deleted before unsubscribing, and a failed delete fails the command.
		// Unsubscribe failures, including no answer within 30 seconds, are only logged, so the row
		// stays deleted and execute does not throw for them.
		statsSubscriptionDao.delete(subscription);
		try {
			doUnsubscribe(subscription)
				.exceptionally(this::logException)
				.get(30L, TimeUnit.SECONDS);
		} catch (CommandException | ExecutionException | CancellationException | TimeoutException | InterruptedException e) {
			log.error(e.getMessage(), e);
		}
	}
}
