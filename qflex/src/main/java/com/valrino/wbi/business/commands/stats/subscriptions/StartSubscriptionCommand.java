/*
 * Starts receiving statistics for one subscription: it resolves the subscription's object and
 * topic, then registers a listener that hands each received statistics record to the collection
 * delegate under the subscription's id and the given company id. ACE brokers are subscribed to
 * over MQ and others over MQTT, and the two paths fail differently.
 */
package com.valrino.wbi.business.commands.stats.subscriptions;

import com.valrino.qflex.business.commands.QflexUser;
import com.valrino.qflex.business.delegates.QflexApplicationException;
import com.valrino.qflex.data.WmbiBroker;
import com.valrino.qflex.data.WmbiStatsSubscription;
import com.valrino.wbi.business.delegates.WmbiStatsSubscriptionDelegate;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Consumer;

import javax.jms.JMSException;

import org.valrino.api.command.CommandException;
import org.valrino.api.mb.MbStatisticsAccounting;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StartSubscriptionCommand extends AbstractSubscriptionCommand {

	private static final Logger log = LoggerFactory.getLogger("Qflex.WmbiLogger");

	private final long companyId;
	private final WmbiBroker broker;
	private final WmbiStatsSubscription subscription;

	public StartSubscriptionCommand(long companyId, WmbiBroker broker, WmbiStatsSubscription subscription) {
		this.companyId = companyId;
		this.broker = broker;
		this.subscription = subscription;
	}

	@Override
	public void execute() throws CommandException {
		Object subscriptionObject = findAndConvertSubscriptionObject(broker, subscription);
		String topicName = findTopicName(subscription, subscriptionObject);
		// Runs once per received record; a new delegate is built each time under the fixed WBI
		// user rather than the command's user, and only QflexApplicationException is caught and
		// logged here.
		Consumer<MbStatisticsAccounting> consumer = flowStats -> {
			try {
				new WmbiStatsSubscriptionDelegate(QflexUser.QFLEX_WBI_USER).performStatisticsCollection(companyId, flowStats, subscription.getWmbi_stats_subscription_id());
			} catch (QflexApplicationException qae) {
				log.error(qae.getMessage(), qae);
			}
		};
		// ACE brokers are subscribed to over MQ, all other brokers over MQTT
		if (isAceBroker(broker)) {
			subscribeOverMq(topicName, consumer);
		} else {
			subscribeOverMqtt(topicName, consumer);
		}
	}

	private void subscribeOverMq(String topicName, Consumer<MbStatisticsAccounting> consumer) throws CommandException {
		try {
			// A JMSException from subscribing fails the command with a CommandException, as do the
			// missing queue manager checks in mapMqConnection.
			mqListenerBuilder.subscribe(mapMqConnection(broker), topicName, broker.getUuid(), consumer);
			log.debug("Subscribed to ACE statistics on {} for broker {}", topicName, broker.getBroker_nm());
		} catch (JMSException e) {
			throw new CommandException("Failed subscribing to ACE statistics on " + topicName + " for broker " + broker.getBroker_nm(), e);
		}
	}

	private void subscribeOverMqtt(String topicName, Consumer<MbStatisticsAccounting> consumer) {
		try {
			// Waits at most 30 seconds for the MQTT subscription; a failed future is logged and
			// turned into null, and a timeout or interruption is only logged, so execute returns
			// normally whether or not the subscription took.
			listenerBuilder.subscribe(mapMqttConnection(broker), topicName, consumer)
				.exceptionally(ex -> {
					log.error(ex.getMessage(), ex);
					return null;
				}).get(30L, TimeUnit.SECONDS);
		} catch (InterruptedException | ExecutionException | CancellationException | TimeoutException e) {
			log.error(e.getMessage(), e);
		}
	}
}
