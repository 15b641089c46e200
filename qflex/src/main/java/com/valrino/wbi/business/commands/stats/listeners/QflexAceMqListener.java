package com.valrino.wbi.business.commands.stats.listeners;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.valrino.qflex.util.IBMMbUtil;
import com.valrino.wbi.business.commands.stats.mqtt.type.StatisticsAccountingType;

import java.util.function.Consumer;

import javax.jms.BytesMessage;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.TextMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.valrino.api.mb.MbMessageFlowStatistics;
import org.valrino.api.mb.MbStatisticsAccounting;

/**
 * Receives the statistics records that an ACE broker publishes over MQ: each message is one JSON
 * record, text or bytes, which is converted, given the UUID of the broker it was subscribed for,
 * and handed to the consumer.
 */
public class QflexAceMqListener implements MessageListener {

	private static final Logger log = LoggerFactory.getLogger("Qflex.WmbiLogger");

	private final Consumer<MbStatisticsAccounting> consumer;
	private final ObjectMapper jacksonJsonMapper;
	private final String brokerUuid;

	public QflexAceMqListener(Consumer<MbStatisticsAccounting> consumer, ObjectMapper jacksonJsonMapper, String brokerUuid) {
		this.consumer = consumer;
		this.jacksonJsonMapper = jacksonJsonMapper;
		this.brokerUuid = brokerUuid;
	}

	@Override
	public void onMessage(Message message) {
		try {
			StatisticsAccountingType record;
			if (message instanceof TextMessage) {
				record = jacksonJsonMapper.readValue(((TextMessage) message).getText(), StatisticsAccountingType.class);
			} else {
				BytesMessage bytesMessage = (BytesMessage) message;
				byte[] body = new byte[(int) bytesMessage.getBodyLength()];
				bytesMessage.readBytes(body);
				record = jacksonJsonMapper.readValue(body, StatisticsAccountingType.class);
			}
			MbStatisticsAccounting stats = IBMMbUtil.convertStatisticsAccounting(record);
			for (MbMessageFlowStatistics flow : stats.getFlows()) {
				flow.setBrokerUUID(brokerUuid);
			}
			consumer.accept(stats);
		} catch (Exception e) {
			log.error("Failed handling an ACE statistics message", e);
		}
	}
}
