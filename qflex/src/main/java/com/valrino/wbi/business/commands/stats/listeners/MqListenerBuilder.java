/*
 * Opens IBM MQ topic subscriptions that feed ACE statistics messages to callers. subscribe shares
 * one TopicConnection per queue manager, host, port and channel, opens a session and subscriber
 * per topic on it, and attaches a QflexAceMqListener built from the caller's consumer, the shared
 * Jackson mapper and the broker uuid. Sessions and subscribers are kept under connection key plus
 * topic, so unsubscribe closes one pair while the connection stays open, and close tears down
 * every pair and then every connection.
 */
package com.valrino.wbi.business.commands.stats.listeners;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ibm.mq.jms.MQTopicConnectionFactory;
import com.ibm.msg.client.wmq.WMQConstants;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import javax.jms.JMSException;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;

import org.apache.commons.lang3.StringUtils;
import org.valrino.api.mb.MbStatisticsAccounting;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.ObjectFactory;

public class MqListenerBuilder implements ObjectFactory<MqListenerBuilder> {

	@Override
	public MqListenerBuilder getObject() throws BeansException {
		return this;
	}

	private static final Logger log = LoggerFactory.getLogger("Qflex.WmbiLogger");

	private final Map<String, TopicConnection> connections = new ConcurrentHashMap<>();

	private final Map<String, TopicSubscriber> subscribers = new ConcurrentHashMap<>();

	private final Map<String, TopicSession> sessions = new ConcurrentHashMap<>();

	/**
	 * Unknown JSON properties are ignored, and the root value is expected wrapped in a single
	 * outer field that is unwrapped first.
	 */
	private final ObjectMapper jacksonJsonMapper = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
			.configure(DeserializationFeature.UNWRAP_ROOT_VALUE, true);

	public synchronized QflexAceMqListener subscribe(MqConnectionType connection, String topic, String brokerUuid, Consumer<MbStatisticsAccounting> consumer) throws JMSException {
		String connectionKey = connectionKey(connection);
		// For queue manager QM1 on host h, port 1414, channel C and topic T the key is
		// QM1@h:1414/C|T.
		String subscriberKey = connectionKey + "|" + topic;

		// A second subscribe for the same key returns null rather than a listener, so callers have
		// to handle null.
		if (subscribers.containsKey(subscriberKey)) {
			log.debug("Already subscribed to {} on {}", topic, connectionKey);
			return null;
		}

		// openConnection returns null on failure, and computeIfAbsent then stores nothing, so a
		// later subscribe tries to connect again.
		TopicConnection conn = connections.computeIfAbsent(connectionKey, key -> openConnection(connection, key));

		if (conn == null) {
			throw new JMSException("Unable to connect to queue manager " + connectionKey);
		}

		TopicSession session = conn.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);

		try {
			Topic jmsTopic = session.createTopic(topic);
			TopicSubscriber subscriber = session.createSubscriber(jmsTopic);
			QflexAceMqListener listener = new QflexAceMqListener(consumer, jacksonJsonMapper, brokerUuid);

			subscriber.setMessageListener(listener);
			// The connection is started only after the listener is set; under JMS, starting an
			// already started connection is ignored.
			conn.start();

			// The session and subscriber are recorded only once every step succeeded, so a failed
			// subscribe leaves no entry to block a retry.
			sessions.put(subscriberKey, session);
			subscribers.put(subscriberKey, subscriber);

			log.debug("Subscribed to ACE statistics topic {} on {}", topic, connectionKey);

			return listener;
		} catch (JMSException e) {
			// The session of a failed subscription is kept nowhere, so it is closed here.
			closeQuietly(session);
			throw e;
		}
	}

	/**
	 * Unlike subscribe this is not synchronized; a missing key gives null, which closeQuietly
	 * skips, and the shared connection stays open.
	 */
	public void unsubscribe(MqConnectionType connection, String topic) {
		String subscriberKey = connectionKey(connection) + "|" + topic;

		closeQuietly(subscribers.remove(subscriberKey));
		closeQuietly(sessions.remove(subscriberKey));

		log.debug("Unsubscribed from ACE statistics topic {}", topic);
	}

	public void close() {
		// Removing while walking the keySet is allowed because ConcurrentHashMap iterators are
		// weakly consistent.
		for (String key : subscribers.keySet()) {
			closeQuietly(subscribers.remove(key));
			closeQuietly(sessions.remove(key));
		}

		for (Map.Entry<String, TopicConnection> entry : connections.entrySet()) {
			try {
				entry.getValue().close();
			} catch (Exception e) {
				log.warn("Failed closing connection to {}", entry.getKey(), e);
			}
		}

		connections.clear();
	}

	private TopicConnection openConnection(MqConnectionType connection, String key) {
		try {
			MQTopicConnectionFactory factory = new MQTopicConnectionFactory();
			factory.setHostName(connection.getHostName());
			factory.setPort(connection.getPort());
			factory.setChannel(connection.getChannel());
			factory.setQueueManager(connection.getQueueManager());
			factory.setTransportType(WMQConstants.WMQ_CM_CLIENT);

			if (StringUtils.isNotBlank(connection.getSslCipherSuite())) {
				factory.setSSLCipherSuite(connection.getSslCipherSuite());
			}

			return factory.createTopicConnection(connection.getUsername(), connection.getPassword());
		} catch (JMSException e) {
			log.error("Failed to connect to queue manager {}", key, e);
			return null;
		}
	}

	private String connectionKey(MqConnectionType connection) {
		return connection.getQueueManager() + "@" + connection.getHostName() + ":" + connection.getPort() + "/" + connection.getChannel();
	}

	private void closeQuietly(AutoCloseable closeable) {
		if (closeable == null) {
			return;
		}

		try {
			closeable.close();
		} catch (Exception e) {
			log.warn("Failed closing JMS resource", e);
		}
	}
}
