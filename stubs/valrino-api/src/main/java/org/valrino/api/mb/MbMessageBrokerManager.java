/*
 * Stand-in for the maker's library org.valrino.api (no registry serves it): reads the topology of
 * an older broker (before the REST administration API) that is reached through its queue manager.
 * Here the broker is the broker stand-in of stubs/broker, which answers GET /broker at the queue
 * manager's host and port with the broker's name, version, uuid, execution groups and flows.
 */
package org.valrino.api.mb;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.valrino.api.mq.MqException;

public class MbMessageBrokerManager {

    private static final int TIMEOUT_MS = 10_000;

    private final String host;
    private final int port;
    private final String channel;
    private final String qmanagerName;

    public MbMessageBrokerManager(String host, int port, String channel, String qmanagerName) {
        this.host = host;
        this.port = port;
        this.channel = channel;
        this.qmanagerName = qmanagerName;
    }

    public boolean isConnected() {
        try {
            read();
            return true;
        } catch (MqException e) {
            return false;
        }
    }

    public MbMessageBroker getBrokerTopology() throws MqException {
        JsonNode node = read();
        MbMessageBroker broker = new MbMessageBroker(node.path("name").asText(null));
        broker.setBrokerVersion(node.path("version").asText(null));
        broker.setBrokerUuid(node.path("uuid").asText(null));
        for (JsonNode eg : node.path("executionGroups")) {
            MbExecGroup execGroup = new MbExecGroup(broker, eg.path("name").asText(null));
            execGroup.setExecGroupUuid(eg.path("uuid").asText(null));
            for (JsonNode f : eg.path("flows")) {
                MbMessageFlow flow = new MbMessageFlow(execGroup, null, f.path("name").asText(null));
                flow.setFlowUuid(f.path("uuid").asText(null));
                execGroup.getMessageFlows().add(flow);
            }
            broker.getExecGroups().add(execGroup);
        }
        return broker;
    }

    private JsonNode read() throws MqException {
        String where = "queue manager " + qmanagerName + " (" + host + ":" + port + ", channel " + channel + ")";
        try {
            HttpURLConnection con = (HttpURLConnection) new URL("http", host, port, "/broker").openConnection();
            con.setConnectTimeout(TIMEOUT_MS);
            con.setReadTimeout(TIMEOUT_MS);
            if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + con.getResponseCode());
            }
            try (InputStream in = con.getInputStream()) {
                return new ObjectMapper().readTree(in);
            }
        } catch (IOException | RuntimeException e) {
            throw new MqException("No broker reachable through " + where + ": " + e.getMessage(), e);
        }
    }
}
