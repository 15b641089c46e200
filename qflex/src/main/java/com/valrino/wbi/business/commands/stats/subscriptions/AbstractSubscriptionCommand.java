/*
 * Shared base for subscription commands: it builds connection settings from a broker record,
 * resolves a subscription's target object and topic, and unsubscribes. Brokers whose version is
 * ACE go through the MQ listener builder with settings taken from the linked queue manager, and
 * all others through the MQTT builder with settings stored on the broker itself.
 * findAndConvertSubscriptionObject must run before findTopicName, since it stores the broker on
 * the subscription that findTopicName then reads.
 */
package com.valrino.wbi.business.commands.stats.subscriptions;

import com.valrino.qflex.business.commands.QflexCommand;
import com.valrino.qflex.business.daos.DaoFactory;
import com.valrino.qflex.business.delegates.SubscriptionObjectDelegate;
import com.valrino.qflex.data.Qmanager;
import com.valrino.qflex.data.WmbiBroker;
import com.valrino.qflex.data.WmbiStatsSubscription;
import com.valrino.qflex.data.enums.BrokerVersionEnum;
import com.valrino.qflex.util.IBMMbUtil;
import com.valrino.wbi.business.commands.stats.listeners.MqConnectionType;
import com.valrino.wbi.business.commands.stats.listeners.MqListenerBuilder;
import com.valrino.wbi.business.commands.stats.listeners.MqttConnectionType;
import com.valrino.wbi.business.commands.stats.listeners.MqttListenerBuilder;
import com.valrino.wbi.business.daos.BrokerDAO;
import com.valrino.wbi.business.daos.StatsSubscriptionDAO;

import java.util.concurrent.CompletableFuture;

import org.valrino.api.command.CommandException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

abstract class AbstractSubscriptionCommand extends QflexCommand {

	private static final Logger log = LoggerFactory.getLogger("Qflex.WmbiLogger");

	/**
	 * Each command instance fetches its DAOs and listener builders from DaoFactory when
	 * constructed, so subclasses can use them from their constructors onward.
	 */
	protected final StatsSubscriptionDAO statsSubscriptionDao = DaoFactory.getStatsSubscriptionDao();
	protected final BrokerDAO brokerDao = DaoFactory.getBrokerDao();
	protected final MqttListenerBuilder listenerBuilder = DaoFactory.getMqttListenerBuilder();
	protected final MqListenerBuilder mqListenerBuilder = DaoFactory.getMqListenerBuilder();

	protected MqttConnectionType mapMqttConnection(WmbiBroker broker) {
		return new MqttConnectionType()
			.setUrl(broker.getMqtt_url())
			.setClientId(broker.getMqtt_client_id())
			.setUsername(broker.getMqtt_username())
			.setPassword(broker.getMqtt_password())
			.setQos(broker.getMqtt_qos());
	}

	/**
	 * A null broker counts as not ACE, so callers with a missing broker fall through to the MQTT
	 * path.
	 */
	protected boolean isAceBroker(WmbiBroker broker) {
		return broker != null && BrokerVersionEnum.fromString(broker.getBroker_version()).isAce();
	}

	/**
	 * Resolves the queue manager attached to an ACE broker, failing with a CommandException when
	 * no queue manager is linked or the linked one no longer exists.
	 */
	protected MqConnectionType mapMqConnection(WmbiBroker broker) throws CommandException {
		Long qmanagerId = broker == null ? null : broker.getQmanager_id();
		if (qmanagerId == null) {
			throw new CommandException("Broker " + (broker == null ? "null" : broker.getBroker_nm()) + " has no queue manager linked; ACE statistics are published over MQ and cannot be subscribed to without one");
		}
		Qmanager qmanager = DaoFactory.getQmanagerDao().findByPK(qmanagerId);
		if (qmanager == null) {
			throw new CommandException("Queue manager " + qmanagerId + " linked to broker " + broker.getBroker_nm() + " no longer exists");
		}
		// A queue manager without a stored port is reached on 1414.
		return new MqConnectionType()
			.setHostName(qmanager.getHost_nm())
			.setPort(qmanager.getPort() == null ? 1414 : qmanager.getPort().intValue())
			.setChannel(qmanager.getChannel_nm())
			.setQueueManager(qmanager.getQmanager_nm())
			.setUsername(qmanager.getMca_user())
			.setPassword(qmanager.getMca_password());
	}

	protected Object findAndConvertSubscriptionObject(WmbiBroker broker, WmbiStatsSubscription sub) throws CommandException {
		SubscriptionObjectDelegate subscriptionObjectDelegate = new SubscriptionObjectDelegate();
		// Mutates the subscription: the broker and the found object are stored on it, and the
		// conversion reads the object back from it.
		sub.setBroker(broker);
		Object subscriptionObject = subscriptionObjectDelegate.findSubscriptionObject(sub);
		sub.setSubscriptionObject(subscriptionObject);
		return IBMMbUtil.convertSubscriptionObject(sub.getSubscriptionObject(), sub.getSubscriptionType());
	}

	protected String findTopicName(WmbiStatsSubscription sub, Object subscriptionObject) {
		WmbiBroker broker = sub.getBroker();
		// The topic comes from the subscription type, in its ACE form when the broker stored on
		// the subscription is ACE and in the plain form otherwise, including when that broker is
		// null.
		boolean ace = broker != null && BrokerVersionEnum.fromString(broker.getBroker_version()).isAce();
		return ace ? sub.getSubscriptionType().getAceTopicName(subscriptionObject) : sub.getSubscriptionType().getTopicName(subscriptionObject);
	}

	protected CompletableFuture<Void> doUnsubscribe(WmbiStatsSubscription sub) throws CommandException {
		WmbiBroker broker = brokerDao.findByPK(sub.getWmbi_broker_id());
		Object subscriptionObject = findAndConvertSubscriptionObject(broker, sub);
		String topicName = findTopicName(sub, subscriptionObject);
		// The MQ call is not awaited as a future; an already completed future keeps the return
		// type the same as on the MQTT path, whose future may still be pending.
		if (isAceBroker(broker)) {
			mqListenerBuilder.unsubscribe(mapMqConnection(broker), topicName);
			return CompletableFuture.completedFuture(null);
		}
		return listenerBuilder.unsubscribe(mapMqttConnection(broker), topicName);
	}

	/**
	 * Logs the message and stack trace and returns null of whatever type is needed, so it can be
	 * passed to exceptionally on a future of any type to turn a failure into a null result.
	 */
	protected <T> T logException(Throwable throwable) {
		log.error(throwable.getMessage(), throwable);
		return null;
	}
}
