/*
 * Tests AceAdminClient against a BrokerStandIn that serves the topology file from the stubs
 * directory and requires a user and password; it is started once for the class and stopped after
 * it. Each client is built from a WmbiBroker that carries only the webadmin host, port, user and
 * password. The tests cover reading the node's name, version, build level, children and
 * application-to-flows topology. They also check that an HTTP error becomes an IOException and
 * makes the node unreachable, and that a TLS endpoint with a freshly generated self-signed
 * certificate is refused during the handshake.
 */
package com.valrino.wbi.ace;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.valrino.qflex.data.WmbiBroker;
import com.valrino.stubs.broker.BrokerStandIn;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class AceAdminClientTest {

    private static BrokerStandIn standIn;

    @BeforeAll
    static void start() throws Exception {
        // The path is relative to the working directory, so the test must run from the module
        // directory next to stubs. The port passed is 0, and client reads the port actually in use
        // back through getPort.
        standIn = new BrokerStandIn(new File("../stubs/broker/topology.json"), 0, "ace:secret");
        standIn.start();
    }

    @AfterAll
    static void stop() {
        standIn.stop();
    }

    /**
     * Only the password varies between clients, so a wrong password is the single difference when
     * requests fail against the same server.
     */
    private static AceAdminClient client(String password) {
        WmbiBroker broker = new WmbiBroker();
        broker.setWebadmin_host("127.0.0.1");
        broker.setWebadmin_port(standIn.getPort());
        broker.setWebadmin_username("ace");
        broker.setWebadmin_password(password);
        return new AceAdminClient(broker);
    }

    @Test
    void readsTheNodeAndItsTopology() throws Exception {
        AceAdminClient client = client("secret");
        assertTrue(client.isReachable());
        assertEquals("ACENODE1", client.getServerName());
        assertEquals("12.0.12.0", client.getVersion());
        assertEquals("S1000-L240517.12", client.getBuildLevel());
        // discoverTopology maps each application name to the list of its flow names, in the order
        // the topology file lists them.
        assertEquals(Map.of("applications", "/apiv2/applications"), client.discoverChildren());
        assertEquals(Map.of("Orders", List.of("OrderIn", "OrderOut"), "Billing", List.of("Invoice")),
                client.discoverTopology());
    }

    @Test
    void anHttpErrorIsAnIOExceptionAndUnreachable() {
        AceAdminClient client = client("wrong");
        // With the wrong password, getRoot throws an IOException, while isReachable reports false
        // rather than throwing.
        assertThrows(IOException.class, client::getRoot);
        assertFalse(client.isReachable());
    }

    @Test
    void anHttpsEndpointWhoseCertificateIsNotTrustedIsRefused() throws Exception {
        // Runs the keytool of the running JDK to create a new RSA key pair and a self-signed
        // certificate valid for the loopback IP. waitFor makes sure the keystore file exists
        // before it is loaded.
        Path keystore = Files.createTempDirectory("ace").resolve("ace.p12");
        new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair",
                "-keystore", keystore.toString(), "-storepass", "changeit", "-alias", "ace", "-keyalg", "RSA",
                "-dname", "CN=127.0.0.1", "-ext", "SAN=IP:127.0.0.1").start().waitFor();
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(KeyStore.getInstance(keystore.toFile(), "changeit".toCharArray()), "changeit".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        // Only the server side gets a key manager; null trust managers and a null random source
        // leave the defaults in place.
        context.init(keys.getKeyManagers(), null, null);
        // Port 0 binds any free port, which is read back later through getAddress.
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("{}".getBytes());
            exchange.close();
        });
        server.start();
        WmbiBroker broker = new WmbiBroker();
        broker.setWebadmin_host("127.0.0.1");
        broker.setWebadmin_port(server.getAddress().getPort());
        // Setting webadmin_ssl to 1 makes the client connect over TLS, as the expected
        // SSLHandshakeException shows. The generated certificate is not in the default trust
        // store, so the handler never answers.
        broker.setWebadmin_ssl(1);
        try {
            assertThrows(SSLHandshakeException.class, new AceAdminClient(broker)::getRoot);
        } finally {
            // Stops the server without delay, even when the assertion fails.
            server.stop(0);
        }
    }
}
