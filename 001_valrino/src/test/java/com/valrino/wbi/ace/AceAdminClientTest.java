package com.valrino.wbi.ace;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valrino.qflex.data.WmbiBroker;
import com.valrino.stubs.broker.BrokerStandIn;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class AceAdminClientTest {

    private static BrokerStandIn standIn;

    @BeforeAll
    static void start() throws Exception {
        standIn = new BrokerStandIn(new File("../stubs/broker/topology.json"), 0, "ace:secret");
        standIn.start();
    }

    @AfterAll
    static void stop() {
        standIn.stop();
    }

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
        assertEquals(Map.of("applications", "/apiv2/applications"), client.discoverChildren());
        assertEquals(Map.of("Orders", List.of("OrderIn", "OrderOut"), "Billing", List.of("Invoice")),
                client.discoverTopology());
    }

    @Test
    void anHttpErrorIsAnIOExceptionAndUnreachable() {
        AceAdminClient client = client("wrong");
        assertThrows(IOException.class, client::getRoot);
        assertFalse(client.isReachable());
    }
}
