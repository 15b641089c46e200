package com.valrino.wbi.business.commands.stats.listeners;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.hivemq.client.mqtt.mqtt3.message.publish.Mqtt3Publish;
import com.valrino.qflex.util.IBMMbUtil;
import com.valrino.wbi.business.commands.stats.mqtt.type.StatisticsAccountingType;

import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.valrino.api.mb.MbStatisticsAccounting;

/**
 * Receives the statistics records that an IIB or older broker publishes over MQTT: each message
 * is one JSON record, which is converted and handed to the consumer.
 */
public class QflexIIBMqttListener implements Consumer<Mqtt3Publish> {

	private static final Logger log = LoggerFactory.getLogger("Qflex.WmbiLogger");

	private final Consumer<MbStatisticsAccounting> consumer;
	private final ObjectMapper jacksonJsonMapper;

	public QflexIIBMqttListener(Consumer<MbStatisticsAccounting> consumer, ObjectMapper jacksonJsonMapper) {
		this.consumer = consumer;
		this.jacksonJsonMapper = jacksonJsonMapper;
	}

	@Override
	public void accept(Mqtt3Publish publish) {
		try {
			StatisticsAccountingType record = jacksonJsonMapper.readValue(publish.getPayloadAsBytes(), StatisticsAccountingType.class);
			consumer.accept(IBMMbUtil.convertStatisticsAccounting(record));
		} catch (Exception e) {
			log.error("Failed handling the statistics record on {}", publish.getTopic(), e);
		}
	}
}
