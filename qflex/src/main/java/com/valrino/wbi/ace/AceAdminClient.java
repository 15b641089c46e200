package com.valrino.wbi.ace;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valrino.qflex.data.WmbiBroker;
import com.valrino.qflex.util.QflexLoggerFactory;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Thin client for the IBM App Connect Enterprise administration REST API.
 *
 * <p>It talks to the ACE integration node's HTTP administration endpoint
 * described by a WMBI Broker record (host, port, ssl flag, username,
 * password), authenticating with HTTP Basic when a username is configured.
 *
 * <pre>
 *   AceAdminClient client = new AceAdminClient(broker);
 *   JsonNode root = client.getRoot();     // GET /apiv2
 *   client.discoverChildren();            // map of child name -&gt; uri
 * </pre>
 */
public class AceAdminClient {

    /** Root of the ACE administration REST API. */
    public static final String API_ROOT = "/apiv2";

    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final Duration CONNECT_TIMEOUT = Duration.ofSeconds(10);
    private static final Duration REQUEST_TIMEOUT = Duration.ofSeconds(30);

    private final String baseUrl;
    private final String authHeader;
    private final HttpClient httpClient;

    /**
     * Builds a client for the administration API of the supplied broker.
     * The URL is derived from the broker's {@code webadmin_ssl},
     * {@code webadmin_host} and {@code webadmin_port} fields; credentials
     * and the TLS mode are taken from the same record.
     */
    public AceAdminClient(WmbiBroker broker) {
        boolean ssl = broker.getWebadmin_ssl() != null
                && broker.getWebadmin_ssl().intValue() == 1;
        this.baseUrl = (ssl ? "https" : "http")
                + "://" + broker.getWebadmin_host()
                + ":" + broker.getWebadmin_port();
        this.authHeader = buildAuthHeader(broker);
        this.httpClient = buildHttpClient();
    }

    private static String buildAuthHeader(WmbiBroker broker) {
        String username = broker.getWebadmin_username();
        if (username == null || username.trim().isEmpty()) {
            return null;
        }
        String password = broker.getWebadmin_password();
        String credentials = username + ":" + (password == null ? "" : password);
        return "Basic " + Base64.getEncoder().encodeToString(
                credentials.getBytes(StandardCharsets.UTF_8));
    }

    private static HttpClient buildHttpClient() {
        // Over https the endpoint's certificate and host name are checked against the JVM's trust
        // store (javax.net.ssl.trustStore), where a self-signed certificate has to be imported.
        return HttpClient.newBuilder()
                .connectTimeout(CONNECT_TIMEOUT)
                .followRedirects(HttpClient.Redirect.NORMAL)
                .build();
    }

    /**
     * Performs a GET against the administration API and returns the parsed
     * JSON body.
     *
     * @param path path relative to the administration API root, typically
     *             beginning with {@link #API_ROOT}
     * @throws IOException non-2xx response, transport failure or invalid JSON
     */
    public JsonNode get(String path) throws IOException, InterruptedException {
        HttpRequest.Builder request = HttpRequest.newBuilder()
                .uri(URI.create(baseUrl + path))
                .timeout(REQUEST_TIMEOUT)
                .header("Accept", "application/json")
                .GET();
        if (authHeader != null) {
            request.header("Authorization", authHeader);
        }
        HttpResponse<String> response = httpClient.send(
                request.build(), HttpResponse.BodyHandlers.ofString());
        if (response.statusCode() < 200 || response.statusCode() >= 300) {
            throw new IOException("ACE administration API " + path
                    + " returned HTTP " + response.statusCode());
        }
        return MAPPER.readTree(response.body());
    }

    /** Fetches the administration API root resource ({@value #API_ROOT}). */
    public JsonNode getRoot() throws IOException, InterruptedException {
        return get(API_ROOT);
    }

    /**
     * Enumerates child links of a resource body. ACE API v2 resources expose
     * their children under a {@code children} member, either as an object
     * (name -&gt; {uri, links...}) or as an array. Both shapes are handled.
     *
     * @return map of child name -&gt; child uri, possibly empty, never null
     */
    public Map<String, String> discoverChildren() throws IOException, InterruptedException {
        return discoverChildren(getRoot());
    }

    /** Same as {@link #discoverChildren()}, but for an already-fetched body. */
    public Map<String, String> discoverChildren(JsonNode resource) {
        Map<String, String> children = new LinkedHashMap<>();
        if (resource == null) {
            return children;
        }
        JsonNode childrenNode = resource.get("children");
        if (childrenNode == null) {
            return children;
        }
        if (childrenNode.isObject()) {
            Iterator<String> names = childrenNode.fieldNames();
            while (names.hasNext()) {
                String name = names.next();
                JsonNode child = childrenNode.get(name);
                if (child != null && child.hasNonNull("uri")) {
                    children.put(name, child.get("uri").asText());
                }
            }
        } else if (childrenNode.isArray()) {
            for (JsonNode child : childrenNode) {
                if (child != null && child.hasNonNull("uri") && child.hasNonNull("name")) {
                    children.put(child.get("name").asText(), child.get("uri").asText());
                }
            }
        }
        return children;
    }

    /**
     * Walks the applications carried by this integration node and returns
     * application name -&gt; message flow names. Message flows are read
     * from {@code /apiv2/applications/{app}/messageflows}; applications
     * whose flows cannot be read are kept with an empty flow list.
     */
    public Map<String, List<String>> discoverTopology() throws IOException, InterruptedException {
        Map<String, List<String>> topology = new LinkedHashMap<>();
        Map<String, String> applications = discoverChildren(get(API_ROOT + "/applications"));
        for (Map.Entry<String, String> application : applications.entrySet()) {
            String applicationName = application.getKey();
            List<String> messageFlows = new ArrayList<>();
            try {
                JsonNode flows = get(API_ROOT + "/applications/" + applicationName + "/messageflows");
                messageFlows.addAll(discoverChildren(flows).keySet());
            } catch (IOException e) {
                // keep the application with no flows rather than dropping it
                QflexLoggerFactory.WMBI_LOGGER.warn(
                        "No message flows readable for application {}: {}", applicationName, e.getMessage());
            }
            topology.put(applicationName, messageFlows);
        }
        return topology;
    }

    /** Reads the ACE version from the administration API root, or null. */
    public String getVersion() throws IOException, InterruptedException {
        return descriptive(getRoot(), "version");
    }

    /** Reads the ACE build level from the administration API root, or null. */
    public String getBuildLevel() throws IOException, InterruptedException {
        return descriptive(getRoot(), "buildLevel");
    }

    /** Reads the integration node name from the administration API root, or null. */
    public String getServerName() throws IOException, InterruptedException {
        JsonNode root = getRoot();
        return (root != null && root.hasNonNull("name")) ? root.get("name").asText() : null;
    }

    private static String descriptive(JsonNode resource, String field) {
        if (resource == null) {
            return null;
        }
        JsonNode descriptive = resource.get("descriptiveProperties");
        if (descriptive != null && descriptive.hasNonNull(field)) {
            return descriptive.get(field).asText();
        }
        return null;
    }

    /**
     * Reachability probe. Never throws.
     *
     * @return true when the administration API root can be fetched
     */
    public boolean isReachable() {
        try {
            return getRoot() != null;
        } catch (Exception e) {
            return false;
        }
    }
}
