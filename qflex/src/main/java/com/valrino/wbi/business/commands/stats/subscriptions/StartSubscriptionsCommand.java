/*
 * Starts statistics collection for a set of subscription records. Each record is marked started
 * and saved, then its broker, target object and topic are looked up. A listener is subscribed to
 * that topic so that every statistics message received is stored under the given company. The
 * lookup helpers, DAOs and listener builder come from the superclass. Subscriptions are handled
 * one at a time, each waiting up to 30 seconds, and a failure on one is logged without stopping
 * the rest.
 */
package com.valrino.wbi.business.commands.stats.subscriptions;

import com.valrino.qflex.business.commands.QflexUser;
import com.valrino.qflex.business.delegates.QflexApplicationException;
import com.valrino.qflex.data.WmbiBroker;
import com.valrino.qflex.data.WmbiStatsSubscription;
import com.valrino.wbi.business.commands.stats.listeners.MqttConnectionType;
import com.valrino.wbi.business.delegates.WmbiStatsSubscriptionDelegate;

import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.valrino.api.command.CommandException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StartSubscriptionsCommand extends AbstractStartStopSubscriptionCommand {
    private static final Logger log = LoggerFactory.getLogger("Qflex.WmbiLogger");
	/**
	 * Company the collected statistics are stored under; every message callback uses this value.
	 */
	private final long companyId;

	public StartSubscriptionsCommand(long companyId, Long[] wmbiStatsSubscriptionIds) {
		super(wmbiStatsSubscriptionIds);
		this.companyId = companyId;
	}

	@Override
	protected void doExecute() throws CommandException {
		List<WmbiStatsSubscription> statSubscriptions = this.statsSubscriptionDao.findAllByIdIn(this.wmbiStatsSubscriptionIds);

		for (WmbiStatsSubscription sub : statSubscriptions) {
            try {
                // The status is saved before the broker lookup and subscribe, so an exception
                // later in this iteration is only logged and the record stays marked started.
                sub.setStatus(WmbiStatsSubscription.STARTED_STATUS);
				statsSubscriptionDao.update(sub, (QflexUser) getUser());

				WmbiBroker broker = brokerDao.findByPK(sub.getWmbi_broker_id());
				// ACE brokers are subscribed to over MQ, as StartSubscriptionCommand does
				if (isAceBroker(broker)) {
					new StartSubscriptionCommand(companyId, broker, sub).execute();
					continue;
				}
				Object subscriptionObject = findAndConvertSubscriptionObject(broker, sub);
				MqttConnectionType mqttConnectionType = mapMqttConnection(broker);
				String topicName = findTopicName(sub, subscriptionObject);

				// subscribe to the object's topic and store the received statistics in the DB
				this.listenerBuilder.subscribe(mqttConnectionType,
						topicName,
						(flowStats) -> {
                    try {
                        // Runs once for each received message. A new delegate is built per message
                        // with the fixed system user rather than the command's user, and its
                        // errors are logged so they do not escape the callback.
                        new WmbiStatsSubscriptionDelegate(QflexUser.QFLEX_WBI_USER).performStatisticsCollection(companyId, flowStats,
								sub.getWmbi_stats_subscription_id());
                    } catch (QflexApplicationException qae) {
                        log.error(qae.getMessage(), qae);
                    }
                }).exceptionally(ex -> {
					log.error(ex.getMessage(), ex);
					return null;
				}).get(30, TimeUnit.SECONDS);
			} catch (CommandException | InterruptedException | ExecutionException | CancellationException | TimeoutException e) {
				log.error(e.getMessage(), e);
			}
		}
	}

}
