package com.valrino.wbi.business.commands.stats.listeners;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.hivemq.client.mqtt.MqttClient;
import com.hivemq.client.mqtt.datatypes.MqttQos;
import com.hivemq.client.mqtt.mqtt3.Mqtt3AsyncClient;
import com.hivemq.client.mqtt.mqtt3.Mqtt3ClientBuilder;
import com.hivemq.client.mqtt.mqtt3.message.connect.Mqtt3ConnectBuilder;
import com.hivemq.client.mqtt.mqtt3.message.connect.connack.Mqtt3ConnAck;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.ObjectFactory;
import org.valrino.api.mb.MbStatisticsAccounting;

/**
 * Subscribes to the statistics topics of brokers over MQTT with one client a connection (url,
 * client id and user). A connection that was lost is opened again by the next subscribe, which
 * then subscribes its topics anew. Answers are futures, failures included.
 */
public class MqttListenerBuilder implements ObjectFactory<MqttListenerBuilder> {

	private static final Logger log = LoggerFactory.getLogger("Qflex.WmbiLogger");

	/** Connected clients (or clients connecting) by connection key. */
	private final Map<String, CompletableFuture<Mqtt3AsyncClient>> clients = new ConcurrentHashMap<>();

	/** Listeners by connection key and topic. */
	private final Map<String, QflexIIBMqttListener> listeners = new ConcurrentHashMap<>();

	/**
	 * Unknown JSON fields are ignored. Each payload is wrapped in a single root property, which is
	 * unwrapped before binding.
	 */
	private final ObjectMapper jacksonJsonMapper = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
			.configure(DeserializationFeature.UNWRAP_ROOT_VALUE, true);

	@Override
	public MqttListenerBuilder getObject() throws BeansException {
		return this;
	}

	/**
	 * Subscribes the consumer to the topic; a topic already subscribed on the connection answers
	 * with its listener.
	 */
	public synchronized CompletableFuture<QflexIIBMqttListener> subscribe(MqttConnectionType connection, String topic,
			Consumer<MbStatisticsAccounting> consumer) {
		try {
			String connectionKey = connectionKey(connection);
			CompletableFuture<Mqtt3AsyncClient> client = clients.get(connectionKey);
			if (client == null || client.isCompletedExceptionally()
					|| (client.isDone() && !client.join().getState().isConnected())) {
				// The subscriptions of a lost connection went with it
				listeners.keySet().removeIf(key -> key.startsWith(connectionKey + "|"));
				client = connect(connection);
				clients.put(connectionKey, client);
			}
			String listenerKey = connectionKey + "|" + topic;
			QflexIIBMqttListener existing = listeners.get(listenerKey);
			if (existing != null) {
				return CompletableFuture.completedFuture(existing);
			}
			QflexIIBMqttListener listener = new QflexIIBMqttListener(consumer, jacksonJsonMapper);
			listeners.put(listenerKey, listener);
			MqttQos qos = MqttQos.fromCode(connection.getQos() == null ? 0 : connection.getQos());
			return client.thenCompose(c -> c.subscribeWith().topicFilter(topic).qos(qos).callback(listener).send())
					.thenApply(subAck -> {
						log.debug("Subscribed to statistics topic {} on {}", topic, connectionKey);
						return listener;
					})
					.whenComplete((l, ex) -> {
						if (ex != null) {
							listeners.remove(listenerKey, listener);
						}
					});
		} catch (RuntimeException e) {
			return CompletableFuture.failedFuture(e);
		}
	}

	/**
	 * Unsubscribes the topic; a topic that is not subscribed completes at once.
	 */
	public synchronized CompletableFuture<Void> unsubscribe(MqttConnectionType connection, String topic) {
		String connectionKey = connectionKey(connection);
		CompletableFuture<Mqtt3AsyncClient> client = clients.get(connectionKey);
		if (listeners.remove(connectionKey + "|" + topic) == null || client == null) {
			return CompletableFuture.completedFuture(null);
		}
		return client.thenCompose(c -> c.unsubscribeWith().topicFilter(topic).send())
				.thenRun(() -> log.debug("Unsubscribed from statistics topic {} on {}", topic, connectionKey));
	}

	private CompletableFuture<Mqtt3AsyncClient> connect(MqttConnectionType connection) {
		URI url = URI.create(connection.getUrl());
		Mqtt3ClientBuilder builder = MqttClient.builder().useMqttVersion3()
				.serverHost(url.getHost())
				.serverPort(url.getPort() == -1 ? MqttClient.DEFAULT_SERVER_PORT : url.getPort());
		if (StringUtils.isNotBlank(connection.getClientId())) {
			builder = builder.identifier(connection.getClientId());
		}
		Mqtt3AsyncClient client = builder.buildAsync();
		Mqtt3ConnectBuilder.Send<CompletableFuture<Mqtt3ConnAck>> connect = client.connectWith().cleanSession(true);
		if (StringUtils.isNotBlank(connection.getUsername())) {
			connect = connect.simpleAuth().username(connection.getUsername())
					.password(StringUtils.defaultString(connection.getPassword()).getBytes(StandardCharsets.UTF_8))
					.applySimpleAuth();
		}
		return connect.send().thenApply(connAck -> client);
	}

	private String connectionKey(MqttConnectionType connection) {
		return connection.getUrl() + "|" + connection.getClientId() + "|" + connection.getUsername();
	}
}
