/*
 * Drives the broker Struts actions end to end through TestWebApp, logged in as a principal of a
 * freshly inserted company, against BrokerStandIn servers and the application's Quartz scheduler.
 * Setup creates the company, the principal, and a queue manager that points at a BrokerStandIn
 * built from the TOPOLOGY template. It also adds a job listener that records each finished job
 * name in RUN, which the tests poll to learn that a discovery job has run. The tests register
 * brokers either by webadmin host and port or by queue manager, and check the stored groups and
 * flows, the message and error keys, and the scheduled jobs. They then list, view, update and
 * delete brokers, and rerun discovery after the topology changes or the server goes away.
 */
package com.valrino.wbi.actions.brokers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.valrino.qflex.TestDatabase;
import com.valrino.qflex.TestStatistics;
import com.valrino.qflex.TestWebApp;
import com.valrino.qflex.business.commands.QflexUser;
import com.valrino.qflex.business.daos.DaoFactory;
import com.valrino.qflex.data.Company;
import com.valrino.qflex.data.Principal;
import com.valrino.qflex.data.Qmanager;
import com.valrino.qflex.data.Report;
import com.valrino.qflex.data.WmbiBroker;
import com.valrino.qflex.data.WmbiExecGroup;
import com.valrino.qflex.data.WmbiFlow;
import com.valrino.qflex.data.WmbiNode;
import com.valrino.qflex.data.WmbiSnapshot;
import com.valrino.qflex.data.WmbiStatsSubscription;
import com.valrino.qflex.data.WmbiTerminal;
import com.valrino.qflex.data.enums.BrokerVersionEnum;
import com.valrino.qflex.data.enums.ReportTypeEnum;
import com.valrino.stubs.broker.BrokerStandIn;
import com.valrino.wbi.business.commands.WmbiTopologyDiscoveryCommand;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.struts.Globals;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.action.DynaActionForm;
import org.apache.struts.util.LabelValueBean;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.listeners.JobListenerSupport;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

class BrokerActionsTest {

    private static final QflexUser USER = QflexUser.QFLEX_ANON_USER;
    /**
     * topology replaces the UUID placeholder for each server. A broker registered through webadmin
     * stores the applications as its groups, while a broker registered through a queue manager
     * stores the executionGroups. The blank flow name in default is not stored, and the empty
     * batch list still yields a group.
     */
    private static final String TOPOLOGY = "{\"name\": \"NODE1\", \"version\": \"8.0.0.9\", \"uuid\": \"UUID\","
            + " \"applications\": {\"Orders\": [\"OrderIn\", \"OrderOut\"], \"Billing\": [\"Invoice\"]},"
            + " \"executionGroups\": {\"default\": [\"OrderIn\", \" \"], \"batch\": []}}";
    /** The topology discovery jobs that have run, by name. */
    private static final Set<String> RUN = ConcurrentHashMap.newKeySet();

    private static BrokerStandIn standIn;
    private static Scheduler scheduler;
    private static long companyId;
    private static Qmanager qmanager;
    /**
     * JUnit creates a new test instance for each test by default, so each test runs in its own
     * session.
     */
    private final MockHttpSession session = new MockHttpSession();

    @BeforeAll
    static void start() throws Exception {
        TestWebApp.start();
        // The company id returned here scopes the principal, the queue managers, the brokers and
        // the job keys that job builds.
        companyId = DaoFactory.getCompanyDao().insert(new Company(), USER).getCompany_id();
        Principal principal = new Principal();
        principal.setCompany_id(companyId);
        principal.setUsername("br-admin");
        DaoFactory.getPrincipalDao().insert(principal, USER);
        // This server reports node uuid wmb-node-1, which is the uuid the queue-manager
        // registration test looks the broker up by.
        standIn = standIn(topology("wmb-node-1"));
        qmanager = new Qmanager();
        qmanager.setCompany_id(companyId);
        qmanager.setQmanager_nm("QM1");
        qmanager.setHost_nm("127.0.0.1");
        // The queue manager's port is the port of standIn, so a registration through qmanager_id
        // reaches the same server.
        qmanager.setPort(standIn.getPort());
        qmanager.setChannel_nm("SYSTEM.DEF.SVRCONN");
        DaoFactory.getQmanagerDao().insert(qmanager, USER);
        // Takes the first Scheduler bean that DaoFactory returns; the listener added to it then
        // sees the discovery jobs that the actions schedule.
        scheduler = DaoFactory.getBeansOfType(Scheduler.class).iterator().next();
        scheduler.getListenerManager().addJobListener(new JobListenerSupport() {
            @Override
            public String getName() {
                return "broker-actions-test";
            }

            @Override
            public void jobWasExecuted(JobExecutionContext context, JobExecutionException e) {
                // Only the job name is kept, which is the form job(broker).getName() is compared
                // in.
                RUN.add(context.getJobDetail().getKey().getName());
            }
        });
    }

    @AfterAll
    static void stop() {
        standIn.stop();
    }

    private static File topology(String uuid) throws Exception {
        File file = File.createTempFile("topology", ".json");
        // deleteOnExit removes the file when the JVM ends. The file stays writable, so a test can
        // rewrite the topology after its server has started.
        file.deleteOnExit();
        Files.writeString(file.toPath(), TOPOLOGY.replace("UUID", uuid));
        return file;
    }

    private static BrokerStandIn standIn(File topology) throws Exception {
        // The server needs no credentials, and the port passed is 0; callers read the port in use
        // through getPort.
        BrokerStandIn server = new BrokerStandIn(topology, 0, null);
        server.start();
        return server;
    }

    /**
     * Runs the request as br-admin in this test's session and fails the test unless it forwards to
     * the given URL. The request is returned so callers can read the attributes the action set on
     * it.
     */
    private MockHttpServletRequest call(String path, String forward, String... params) throws Exception {
        MockHttpServletRequest request = TestWebApp.request(session, "br-admin", path, params);
        assertEquals(forward, TestWebApp.run(request).getForwardedUrl());
        return request;
    }

    /**
     * Registration forwards to the broker list whether it succeeds or fails, so callers tell the
     * outcome apart by message and error keys. Extra parameters follow the name and version pairs:
     * register("X", "ACE12", "webadmin_host", "h") sends broker_nm=X, broker_version=ACE12 and
     * webadmin_host=h.
     */
    private MockHttpServletRequest register(String name, String version, String... params) throws Exception {
        return call("/wbi/processNewBroker.do", "/wbi/displayBrokers.do",
                Stream.concat(Stream.of("broker_nm", name, "broker_version", version), Stream.of(params)).toArray(String[]::new));
    }

    /**
     * Returns the message keys in iteration order. The attribute must be present, because a
     * missing ActionMessages would fail here with a NullPointerException.
     */
    private static List<String> keys(MockHttpServletRequest request, String attribute) {
        ActionMessages messages = (ActionMessages) request.getAttribute(attribute);
        List<String> keys = new ArrayList<>();
        messages.get().forEachRemaining(m -> keys.add(((ActionMessage) m).getKey()));
        return keys;
    }

    /**
     * Returns the group names in the order the DAO gives them; the expected lists are written in
     * name order.
     */
    private static List<String> groups(WmbiBroker broker) throws Exception {
        return DaoFactory.getExecGroupDao().findExecGroupsByBroker(broker.getWmbi_broker_id()).stream()
                .map(WmbiExecGroup::getExec_group_nm).collect(Collectors.toList());
    }

    /**
     * The group is looked up by name first, so a name with no group makes eg null and this call
     * throws.
     */
    private static List<String> flows(WmbiBroker broker, String group) throws Exception {
        WmbiExecGroup eg = DaoFactory.getExecGroupDao().findBrokerExecGroupByName(broker.getWmbi_broker_id(), group);
        return DaoFactory.getFlowDao().findFlowsByExecGroup(eg.getWmbi_exec_group_id()).stream()
                .map(WmbiFlow::getFlow_nm).collect(Collectors.toList());
    }

    /**
     * The key joins the company id, a fixed infix and the broker id, in group WMBI. For example,
     * company 4 and broker 9 give 4_WbiTopologyDiscoveryJob_9.
     */
    private static JobKey job(WmbiBroker broker) {
        return JobKey.jobKey(companyId + "_WbiTopologyDiscoveryJob_" + broker.getWmbi_broker_id(), "WMBI");
    }

    @Test
    void anAceBrokerIsRegisteredOnceWithItsApplicationsAndFlowsAndItsDiscoveryJob() throws Exception {
        String port = String.valueOf(standIn.getPort());
        MockHttpServletRequest request = register("ACE1", "ACE12", "webadmin_host", "127.0.0.1", "webadmin_port", port);
        assertEquals(List.of("brokerForm.new.registered", "brokerForm.new.reading.topology"), keys(request, Globals.MESSAGE_KEY));
        // A broker registered through webadmin gets its host and port, joined by a colon, as its
        // uuid.
        WmbiBroker broker = DaoFactory.getBrokerDao().findBrokerByUUID("127.0.0.1:" + port);
        assertEquals(List.of(companyId, "ACE1"), List.of(broker.getCompany_id(), broker.getBroker_alias()));
        assertEquals(List.of("Billing", "Orders"), groups(broker));
        assertEquals(List.of("OrderIn", "OrderOut"), flows(broker, "Orders"));
        // The lookup chain shows that an application group's uuid is the broker uuid plus
        // "/Orders", while the flow uuid is the application and flow names joined by a slash.
        assertEquals("Orders/OrderIn", DaoFactory.getFlowDao().findExecGroupFlowByName(DaoFactory.getExecGroupDao()
                .findBrokerExecGroupByUUID(broker.getWmbi_broker_id(), "127.0.0.1:" + port + "/Orders").getWmbi_exec_group_id(), "OrderIn").getUuid());
        assertTrue(scheduler.checkExists(job(broker)));

        // The same host and port under another name is refused as an existing broker.
        request = register("ACE1 again", "ACE12", "webadmin_host", "127.0.0.1", "webadmin_port", port);
        assertEquals(List.of("brokerForm.errors.broker.exists"), keys(request, Globals.ERROR_KEY));
        // Opening and closing a ServerSocket on port 0 yields a port where nothing listens
        // afterwards, so the next registration cannot reach any broker.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = String.valueOf(socket.getLocalPort());
        }
        // An unreachable webadmin port gives broker.invalid.
        request = register("ACE2", "IIB10", "webadmin_host", "127.0.0.1", "webadmin_port", port);
        assertEquals(List.of("brokerForm.errors.broker.invalid"), keys(request, Globals.ERROR_KEY));
        // Omitting webadmin_port gives webadmin.required.
        request = register("ACE3", "ACE13", "webadmin_host", "127.0.0.1");
        assertEquals(List.of("brokerForm.errors.webadmin.required"), keys(request, Globals.ERROR_KEY));
        // Of the names starting with ACE, only ACE1 was stored, so none of the failed
        // registrations left a broker row behind.
        assertEquals(1, DaoFactory.getBrokerDao().findBrokersByCompany(companyId).stream()
                .filter(b -> b.getBroker_nm().startsWith("ACE")).count());
    }

    @Test
    void anOlderBrokerIsReadThroughItsQueueManager() throws Exception {
        register("WMB1", "WMB8", "qmanager_id", qmanager.getQmanager_id().toString());
        WmbiBroker broker = DaoFactory.getBrokerDao().findBrokerByUUID("wmb-node-1");
        assertEquals(List.of("WMB1", "8.0.0.9"), List.of(broker.getBroker_nm(), broker.getBroker_version()));
        // The executionGroups become the groups here. The empty batch list still creates a group
        // with a uuid, and the blank flow name under default is dropped.
        assertEquals(List.of("batch", "default"), groups(broker));
        assertEquals(List.of("OrderIn"), flows(broker, "default"));
        assertNotNull(DaoFactory.getExecGroupDao().findBrokerExecGroupByName(broker.getWmbi_broker_id(), "batch").getUuid());
        MockHttpServletRequest view = call("/wbi/broker.do", "/wbi/broker.jsp", "wmbi_broker_id", broker.getWmbi_broker_id().toString());
        // The first entry in the view's version list is the broker's stored version.
        assertEquals("8.0.0.9", ((LabelValueBean) ((List<?>) view.getAttribute("broker_version_list")).get(0)).getValue());

        // With neither qmanager_id nor any webadmin field, this version gives broker.invalid.
        MockHttpServletRequest request = register("WMB2", "WMB7");
        assertEquals(List.of("brokerForm.errors.broker.invalid"), keys(request, Globals.ERROR_KEY));

        // the broker answers the connection check, then fails while its topology is read
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The first request gets a 200 and every later one gets a 500; a length of -1 sends no
        // body.
        AtomicInteger reads = new AtomicInteger();
        failing.createContext("/broker", exchange -> {
            exchange.sendResponseHeaders(reads.getAndIncrement() == 0 ? 200 : 500, -1);
            exchange.close();
        });
        failing.start();
        Qmanager qm = new Qmanager();
        qm.setCompany_id(companyId);
        qm.setHost_nm("127.0.0.1");
        qm.setPort(failing.getAddress().getPort());
        // This queue manager points at the failing server and sets no queue manager name or
        // channel.
        DaoFactory.getQmanagerDao().insert(qm, USER);
        request = register("WMB3", "WMB8", "qmanager_id", qm.getQmanager_id().toString());
        failing.stop(0);
        // The 500 returned during the topology read is reported as broker.invalid, just as an
        // unreachable broker is.
        assertEquals(List.of("brokerForm.errors.broker.invalid"), keys(request, Globals.ERROR_KEY));
    }

    @Test
    @SuppressWarnings("unchecked")
    void brokersAreListedViewedAndUpdated() throws Exception {
        // The broker is inserted directly through the DAO, so no server is contacted, and terminal
        // then builds its tree by hand.
        WmbiBroker broker = new WmbiBroker();
        broker.setCompany_id(companyId);
        broker.setBroker_nm("VIEW1");
        broker.setBroker_version("IIB9");
        broker.setUuid("view-1");
        DaoFactory.getBrokerDao().insert(broker, USER);
        WmbiTerminal terminal = terminal(broker);

        // Listing with qmanager_id sets the broker list, the QoS choices 0 to 2, the selectable
        // versions and the queue managers, and prefills the form with that qmanager_id.
        MockHttpServletRequest request = call("/wbi/displayBrokers.do", "/wbi/brokers.jsp", "qmanager_id", qmanager.getQmanager_id().toString());
        assertTrue(((List<WmbiBroker>) request.getAttribute("wmbi_brokers")).contains(broker));
        assertEquals(List.of("0", "1", "2"), request.getAttribute("mqtt_qos_list"));
        assertEquals(BrokerVersionEnum.getSelectable(), request.getAttribute("broker_version_list"));
        assertTrue(((List<Qmanager>) request.getAttribute("qmanagers")).contains(qmanager));
        assertEquals(qmanager.getQmanager_id(), ((DynaActionForm) request.getAttribute("brokerForm")).get("qmanager_id"));

        String id = broker.getWmbi_broker_id().toString();
        request = call("/wbi/broker.do", "/wbi/broker.jsp", "wmbi_broker_id", id);
        WmbiBroker viewed = (WmbiBroker) request.getAttribute("broker");
        // The view loads the whole tree down to the terminals, and the only terminal that terminal
        // created is reached through index 0 at each level.
        assertEquals(terminal, viewed.getExecGroups().get(0).getFlows().get(0).getNodes().get(0).getTerminals().get(0));
        assertEquals("view-1", ((DynaActionForm) request.getAttribute("brokerForm")).get("uuid"));
        assertTrue(((List<Qmanager>) request.getAttribute("qmanagers")).contains(qmanager));

        // The update forwards back to broker.do. The alias and mqtt_qos change, and mqtt_qos is
        // sent as a string but stored as the integer 2.
        call("/wbi/processUpdateBroker.do", "/wbi/broker.do", "wmbi_broker_id", id, "company_id", String.valueOf(companyId),
                "broker_nm", "VIEW1", "broker_alias", "Viewed", "broker_version", "IIB9", "uuid", "view-1", "mqtt_qos", "2");
        broker = DaoFactory.getBrokerDao().findByPK(broker.getWmbi_broker_id());
        assertEquals(List.of("Viewed", 2), List.of(broker.getBroker_alias(), broker.getMqtt_qos()));
    }

    /**
     * Inserts one group EG1, one flow F1, one node and one out terminal, each linked by the id the
     * previous insert set on its object. The method returns the result of the terminal insert.
     */
    private static WmbiTerminal terminal(WmbiBroker broker) throws Exception {
        WmbiExecGroup group = new WmbiExecGroup();
        group.setWmbi_broker_id(broker.getWmbi_broker_id());
        group.setExec_group_nm("EG1");
        DaoFactory.getExecGroupDao().insert(group, USER);
        WmbiFlow flow = new WmbiFlow();
        flow.setWmbi_exec_group_id(group.getWmbi_exec_group_id());
        flow.setFlow_nm("F1");
        DaoFactory.getFlowDao().insert(flow, USER);
        WmbiNode node = new WmbiNode();
        node.setWmbi_flow_id(flow.getWmbi_flow_id());
        node.setNode_nm("MQ Input");
        DaoFactory.getNodeDao().insert(node, USER);
        WmbiTerminal terminal = new WmbiTerminal();
        terminal.setWmbi_node_id(node.getWmbi_node_id());
        terminal.setTerminal_nm("out");
        return DaoFactory.getTerminalDao().insert(terminal, USER);
    }

    /**
     * Each report carries only a type and a query string, and deletion picks reports by the
     * wmbi_broker_id in that string.
     */
    private static void report(ReportTypeEnum type, String query) throws Exception {
        Report report = new Report();
        report.setReport_tp(type.getValue());
        report.setReport_query(query);
        DaoFactory.getReportDao().insert(report, USER);
    }

    @Test
    void aDeletedBrokerTakesItsTreeSubscriptionsSnapshotsFlowReportsAndJobAlong() throws Exception {
        // The broker is registered under the host name localhost, so its uuid differs from ACE1's
        // even on the same server.
        register("DEL1", "ACE12", "webadmin_host", "localhost", "webadmin_port", String.valueOf(standIn.getPort()));
        WmbiBroker broker = DaoFactory.getBrokerDao().findBrokerByUUID("localhost:" + standIn.getPort());
        // Waits until the listener has seen this broker's discovery job run, and only then builds
        // the tree and the other rows to delete.
        assertNotNull(TestStatistics.await(() -> RUN.contains(job(broker).getName()) ? broker : null));
        WmbiTerminal terminal = terminal(broker);
        TestStatistics.subscription(broker, "N", "N", WmbiStatsSubscription.STOPPED_STATUS);
        WmbiSnapshot snapshot = new WmbiSnapshot();
        snapshot.setWmbi_broker_id(broker.getWmbi_broker_id());
        DaoFactory.getSnapshotDao().insert(snapshot, USER);
        String id = broker.getWmbi_broker_id().toString();
        // Four reports are stored: two flow reports whose queries name exactly this broker id, one
        // flow report whose id only starts with it (the id followed by 0), and one queues report.
        report(ReportTypeEnum.FLOW_CPU_REPORT, "wmbi_broker_id=" + id + "&wmbi_flow_id=1");
        report(ReportTypeEnum.FLOW_DATA_REPORT, "start_tm=1&wmbi_broker_id=" + id);
        report(ReportTypeEnum.FLOW_DATA_REPORT, "wmbi_broker_id=" + id + "0");
        report(ReportTypeEnum.QUEUES_REPORT, "wmbi_broker_id=" + id);

        // Deletion forwards to the broker list, carrying the deleted id as a parameter.
        call("/wbi/processDeleteBroker.do", "/wbi/displayBrokers.do?wmbi_broker_id=" + id, "wmbi_broker_id", id);
        assertNull(DaoFactory.getBrokerDao().findByPK(broker.getWmbi_broker_id()));
        assertTrue(DaoFactory.getExecGroupDao().findExecGroupsByBroker(broker.getWmbi_broker_id()).isEmpty());
        assertTrue(DaoFactory.getNodeDao().findNodesByFlow(terminal.getWmbi_node_id()).isEmpty());
        assertNull(DaoFactory.getTerminalDao().findByPK(terminal.getWmbi_terminal_id()));
        assertTrue(DaoFactory.getStatsSubscriptionDao().findStatsSubscriptionsByBroker(broker.getWmbi_broker_id()).isEmpty());
        assertNull(DaoFactory.getSnapshotDao().findByPK(snapshot.getWmbi_snapshot_id()));
        // Only the flow report whose id merely begins with this id and the queues report remain;
        // the two flow reports for this broker are removed with it.
        assertEquals(List.of("wmbi_broker_id=" + id + "0", "wmbi_broker_id=" + id), new JdbcTemplate(TestDatabase.start())
                .queryForList("select report_query from reports where report_query like ? order by report_tp desc",
                        String.class, "%=" + id + "%"));
        // The broker's discovery job is also removed from the scheduler.
        assertFalse(scheduler.checkExists(job(broker)));
    }

    @Test
    void discoveryJobsStoreNewApplicationsAndFlowsAndLeaveAnUnreachableBrokerAlone() throws Exception {
        // Uses its own topology file and server, so the file can be rewritten without affecting
        // standIn.
        File file = topology("wmb-node-2");
        BrokerStandIn node = standIn(file);
        Qmanager qm = new Qmanager();
        qm.setCompany_id(companyId);
        qm.setHost_nm("127.0.0.1");
        qm.setPort(node.getPort());
        DaoFactory.getQmanagerDao().insert(qm, USER);
        String port = String.valueOf(node.getPort());
        // Both brokers use the same server: one through webadmin, and the other through a queue
        // manager on that server's port.
        register("DISC1", "ACE12", "webadmin_host", "127.0.0.1", "webadmin_port", port);
        register("DISC2", "WMB8", "qmanager_id", qm.getQmanager_id().toString());
        WmbiBroker ace = DaoFactory.getBrokerDao().findBrokerByUUID("127.0.0.1:" + port);
        WmbiBroker old = DaoFactory.getBrokerDao().findBrokerByUUID("wmb-node-2");
        // Waits until the first discovery run of both jobs has been recorded before changing the
        // topology.
        assertNotNull(TestStatistics.await(() -> RUN.containsAll(List.of(job(ace).getName(), job(old).getName())) ? RUN : null));

        // Adds OrderNew to the Orders application, adds a new Shipping application with one flow,
        // and puts Nightly into the empty batch group.
        Files.writeString(file.toPath(), TOPOLOGY.replace("UUID", "wmb-node-2").replace("\"OrderOut\"]", "\"OrderOut\", \"OrderNew\"], \"Shipping\": [\"Ship\"]")
                .replace("\"batch\": []", "\"batch\": [\"Nightly\"]"));
        // The triggered jobs run asynchronously, so the test polls until both changes are visible.
        scheduler.triggerJob(job(ace));
        scheduler.triggerJob(job(old));
        assertNotNull(TestStatistics.await(() -> groups(ace).contains("Shipping") && !flows(old, "batch").isEmpty() ? ace : null));
        assertEquals(List.of("Billing", "Orders", "Shipping"), groups(ace));
        assertEquals(List.of("OrderIn", "OrderNew", "OrderOut"), flows(ace, "Orders"));
        assertEquals(List.of("Nightly"), flows(old, "batch"));

        // With the server stopped, running the command directly for each broker leaves the stored
        // groups and flows as they were instead of removing them.
        node.stop();
        for (WmbiBroker broker : List.of(ace, old)) {
            // The user is set before run, which executes on the test thread.
            WmbiTopologyDiscoveryCommand cmd = new WmbiTopologyDiscoveryCommand(broker);
            cmd.setUser(USER);
            cmd.run();
        }
        assertEquals(List.of("Billing", "Orders", "Shipping"), groups(ace));
        assertEquals(List.of("OrderIn", "OrderNew", "OrderOut"), flows(ace, "Orders"));
        assertEquals(List.of("batch", "default"), groups(old));
        assertEquals(List.of("Nightly"), flows(old, "batch"));
    }
}
