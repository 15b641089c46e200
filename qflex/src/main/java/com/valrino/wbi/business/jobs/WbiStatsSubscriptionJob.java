/*
 * Quartz calls execute with the company id in the merged job data. The job lists that company's
 * subscriptions and starts each one whose status equals STARTED_STATUS through
 * StartSubscriptionCommand, running as the fixed WBI user. Failures are logged rather than thrown.
 */
package com.valrino.wbi.business.jobs;

import com.valrino.qflex.business.commands.QflexUser;
import com.valrino.qflex.business.daos.DaoFactory;
import com.valrino.qflex.business.jobs.AbstractQflexJob;
import com.valrino.qflex.data.WmbiBroker;
import com.valrino.qflex.data.WmbiStatsSubscription;
import com.valrino.qflex.util.QflexLoggerFactory;
import com.valrino.wbi.business.commands.stats.subscriptions.StartSubscriptionCommand;

import org.quartz.JobExecutionContext;
import org.valrino.api.command.CommandException;

/**
 * Subscribes the started statistics subscriptions of one company (job data "companyId"); a
 * subscription that is already subscribed stays as it is.
 */
public class WbiStatsSubscriptionJob extends AbstractQflexJob {

	@Override
	public void execute(JobExecutionContext context) {
		long companyId = context.getMergedJobDataMap().getLong("companyId");
		try {
			for (WmbiStatsSubscription sub : DaoFactory.getStatsSubscriptionDao().findStatsSubscriptionsByCompany(companyId)) {
				// Comparing from the constant side makes a null status simply fail to match
				// instead of throwing.
				if (Integer.valueOf(WmbiStatsSubscription.STARTED_STATUS).equals(sub.getStatus())) {
					startSubscription(companyId, sub);
				}
			}
		} catch (CommandException e) {
			// Only a failure to list the subscriptions lands here, and it ends the whole run for
			// this company.
			QflexLoggerFactory.WMBI_LOGGER.error("Cannot read the statistics subscriptions of company {}", companyId, e);
		}
	}

	private void startSubscription(long companyId, WmbiStatsSubscription sub) {
		// Failures are caught per subscription, so one that cannot be started does not stop the
		// others.
		try {
			WmbiBroker broker = DaoFactory.getBrokerDao().findByPK(sub.getWmbi_broker_id());
			StartSubscriptionCommand cmd = new StartSubscriptionCommand(companyId, broker, sub);
			// The command runs as the fixed WBI user, set before run.
			cmd.setUser(QflexUser.QFLEX_WBI_USER);
			cmd.run();
		} catch (CommandException e) {
			QflexLoggerFactory.WMBI_LOGGER.error("Cannot start statistics subscription {}", sub.getWmbi_stats_subscription_id(), e);
		}
	}
}
