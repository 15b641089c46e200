/*
 * Inserts a new stats subscription as the command's user.
 */
package com.valrino.wbi.business.commands.stats.subscriptions;

import com.valrino.qflex.business.commands.QflexCommand;
import com.valrino.qflex.business.commands.QflexUser;
import com.valrino.qflex.business.daos.DaoFactory;
import com.valrino.qflex.data.WmbiStatsSubscription;
import com.valrino.wbi.business.daos.StatsSubscriptionDAO;

import org.valrino.api.command.CommandException;

public class CreateSubscriptionCommand extends QflexCommand {
	
	private StatsSubscriptionDAO statsSubscriptionDao = DaoFactory.getStatsSubscriptionDao();
	private WmbiStatsSubscription subscription;

	public CreateSubscriptionCommand(WmbiStatsSubscription subscription) {
		this.subscription = subscription;
	}

	@Override
	public void execute() throws CommandException {
		// The field is replaced by what insert returns, so getSubscription gives the passed-in
		// object before execute and the stored one after; getUser must return a QflexUser or the
		// cast throws.
		subscription = statsSubscriptionDao.insert(subscription, (QflexUser) getUser());
	}

	public WmbiStatsSubscription getSubscription() {
		return subscription;
	}
}
