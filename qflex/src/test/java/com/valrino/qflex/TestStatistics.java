package com.valrino.qflex;

import com.hivemq.client.mqtt.MqttClient;
import com.hivemq.client.mqtt.datatypes.MqttQos;
import com.hivemq.client.mqtt.mqtt3.Mqtt3BlockingClient;
import com.valrino.qflex.business.commands.QflexUser;
import com.valrino.qflex.business.daos.DaoFactory;
import com.valrino.qflex.data.WmbiBroker;
import com.valrino.qflex.data.WmbiStatsSubscription;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.valrino.api.mb.ibm.enums.SubscriptionTypeEnum;

/**
 * Broker statistics for tests: the JSON record of one flow, the broker and subscription rows it
 * needs, and one in-process MQTT broker on loopback that records are published to.
 */
public final class TestStatistics {

    private static int mqttPort;

    private TestStatistics() {
    }

    /** The record of flow FLOW of broker BROKER, started at START on 2026-03-01. */
    public static String record(String brokerUuid, String flow, String startTime) throws Exception {
        String json = new String(TestStatistics.class.getResourceAsStream("/stats/record.json").readAllBytes(),
                StandardCharsets.UTF_8);
        return json.replace("BROKER", brokerUuid).replace("FLOW", flow).replace("START", startTime);
    }

    /** A broker of the company named after its id, whose statistics the MQTT broker carries. */
    public static WmbiBroker broker(long companyId) throws Exception {
        WmbiBroker broker = new WmbiBroker();
        broker.setCompany_id(companyId);
        broker.setBroker_nm("B" + companyId);
        broker.setUuid("broker-" + companyId);
        broker.setBroker_version("IIB10");
        broker.setMqtt_url(mqttUrl());
        broker.setMqtt_client_id("qflex-" + companyId);
        broker.setMqtt_qos(1);
        return DaoFactory.getBrokerDao().insert(broker, QflexUser.QFLEX_ANON_USER);
    }

    /** A subscription on the whole broker. */
    public static WmbiStatsSubscription subscription(WmbiBroker broker, String nodeLevel, String threadLevel, int status)
            throws Exception {
        WmbiStatsSubscription sub = new WmbiStatsSubscription();
        sub.setWmbi_broker_id(broker.getWmbi_broker_id());
        sub.setSubscription_tp(SubscriptionTypeEnum.BROKER_TYPE.getValue());
        sub.setSubscription_object_id(broker.getWmbi_broker_id());
        sub.setNode_level(nodeLevel);
        sub.setThread_level(threadLevel);
        sub.setStatus(status);
        return DaoFactory.getStatsSubscriptionDao().insert(sub, QflexUser.QFLEX_ANON_USER);
    }

    public static synchronized String mqttUrl() throws Exception {
        if (mqttPort == 0) {
            try (ServerSocket socket = new ServerSocket(0)) {
                mqttPort = socket.getLocalPort();
            }
            Properties config = new Properties();
            config.setProperty("host", "127.0.0.1");
            config.setProperty("port", String.valueOf(mqttPort));
            config.setProperty("websocket_port", "disabled");
            config.setProperty("persistence_enabled", "false");
            config.setProperty("telemetry_enabled", "false");
            config.setProperty("allow_anonymous", "true");
            new Server().startServer(new MemoryConfig(config));
        }
        return "tcp://127.0.0.1:" + mqttPort;
    }

    /** Publishes a retained message, which a later subscriber gets too. */
    public static void publish(String topic, String payload) throws Exception {
        mqttUrl();
        Mqtt3BlockingClient client = MqttClient.builder().useMqttVersion3().identifier("test-publisher")
                .serverHost("127.0.0.1").serverPort(mqttPort).buildBlocking();
        client.connect();
        client.publishWith().topic(topic).payload(payload.getBytes(StandardCharsets.UTF_8)).qos(MqttQos.AT_LEAST_ONCE)
                .retain(true).send();
        client.disconnect();
    }

    public interface Probe<T> {
        T get() throws Exception;
    }

    /** Waits up to ten seconds for the probe to give a value other than null. */
    public static <T> T await(Probe<T> probe) throws Exception {
        for (int i = 0; i < 100; i++) {
            T value = probe.get();
            if (value != null) {
                return value;
            }
            Thread.sleep(100);
        }
        return null;
    }
}
