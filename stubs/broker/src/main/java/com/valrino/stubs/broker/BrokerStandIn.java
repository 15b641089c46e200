/*
 * Stand-in for a message broker, which cannot run here. A small HTTP server that answers, from a
 * topology file read again on each request:
 *  - the ACE administration REST API resources that AceAdminClient reads: /apiv2 (node name,
 *    version, build level), /apiv2/applications and /apiv2/applications/{app}/messageflows;
 *  - GET /broker, the topology of an older broker (name, version, uuid, execution groups and their
 *    flows) that the stand-in library's MbMessageBrokerManager reads.
 * The topology file is JSON: name, version, buildLevel, optional uuid, applications (application
 * name to flow names) and executionGroups (group name to flow names); uuids that the file does not
 * give are derived from the names. With user:password as third argument every request needs
 * those BASIC credentials.
 *
 * Usage: BrokerStandIn TOPOLOGY_FILE PORT [USER:PASSWORD]
 */
package com.valrino.stubs.broker;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

public final class BrokerStandIn {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final File topologyFile;
    private final String expectedAuth;
    private final HttpServer server;

    public BrokerStandIn(File topologyFile, int port, String credentials) throws IOException {
        this.topologyFile = topologyFile;
        this.expectedAuth = credentials == null ? null
                : "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8));
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        BrokerStandIn standIn = new BrokerStandIn(new File(args[0]), Integer.parseInt(args[1]),
                args.length > 2 ? args[2] : null);
        standIn.start();
        System.out.println("Broker stand-in on 127.0.0.1:" + standIn.getPort() + " serving " + args[0]);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (expectedAuth != null && !expectedAuth.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                send(exchange, 401, null);
                return;
            }
            JsonNode body = answer(MAPPER.readTree(topologyFile), exchange.getRequestURI().getPath());
            send(exchange, body == null ? 404 : 200, body);
        } catch (IOException | RuntimeException e) {
            send(exchange, 500, MAPPER.createObjectNode().put("error", String.valueOf(e.getMessage())));
        }
    }

    private static JsonNode answer(JsonNode topology, String path) {
        String name = topology.path("name").asText();
        if (path.equals("/apiv2")) {
            ObjectNode root = MAPPER.createObjectNode().put("name", name).put("type", "integrationNode");
            root.putObject("descriptiveProperties").put("version", topology.path("version").asText())
                    .put("buildLevel", topology.path("buildLevel").asText());
            root.putObject("children").putObject("applications").put("uri", "/apiv2/applications");
            return root;
        }
        if (path.equals("/apiv2/applications")) {
            // the children as an array of {name, uri}
            ObjectNode body = MAPPER.createObjectNode();
            ArrayNode children = body.putArray("children");
            topology.path("applications").fieldNames().forEachRemaining(app -> children.addObject()
                    .put("name", app).put("uri", "/apiv2/applications/" + app));
            return body;
        }
        String[] parts = path.split("/");
        if (parts.length == 5 && path.startsWith("/apiv2/applications/") && parts[4].equals("messageflows")) {
            JsonNode flows = topology.path("applications").get(parts[3]);
            if (flows == null) {
                return null;
            }
            // the children as an object of name -> {uri}
            ObjectNode body = MAPPER.createObjectNode();
            ObjectNode children = body.putObject("children");
            flows.forEach(flow -> children.putObject(flow.asText())
                    .put("uri", path + "/" + flow.asText()));
            return body;
        }
        if (path.equals("/broker")) {
            ObjectNode broker = MAPPER.createObjectNode().put("name", name)
                    .put("version", topology.path("version").asText())
                    .put("uuid", topology.path("uuid").asText(uuid(name)));
            ArrayNode groups = broker.putArray("executionGroups");
            Iterator<Map.Entry<String, JsonNode>> it = topology.path("executionGroups").fields();
            while (it.hasNext()) {
                Map.Entry<String, JsonNode> eg = it.next();
                ObjectNode group = groups.addObject().put("name", eg.getKey()).put("uuid", uuid(name + "/" + eg.getKey()));
                ArrayNode flows = group.putArray("flows");
                eg.getValue().forEach(flow -> flows.addObject().put("name", flow.asText())
                        .put("uuid", uuid(name + "/" + eg.getKey() + "/" + flow.asText())));
            }
            return broker;
        }
        return null;
    }

    private static String uuid(String name) {
        return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)).toString();
    }

    private static void send(HttpExchange exchange, int status, JsonNode body) throws IOException {
        byte[] bytes = body == null ? new byte[0] : MAPPER.writeValueAsBytes(body);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
