/*
 * Tests the read-only JSON API servlet by calling service() directly with GET requests that carry
 * a bearer token. The @BeforeAll fixture writes a token file that maps digests of token-a and
 * token-b to companies A and B, and enables the API through system properties. For company A it
 * stores queue managers, queues, queue and application statistics, alerts, an idle period and one
 * broker snapshot fed through the flow statistics command. Each test reads one endpoint and checks
 * totals traced from those rows, and that B's token sees only B's data.
 */
package com.valrino.qflex.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valrino.qflex.TestDatabase;
import com.valrino.qflex.TestStatistics;
import com.valrino.qflex.business.commands.QflexUser;
import com.valrino.qflex.business.daos.DaoFactory;
import com.valrino.qflex.data.Application;
import com.valrino.qflex.data.Company;
import com.valrino.qflex.data.Qmanager;
import com.valrino.qflex.data.Queue;
import com.valrino.qflex.data.WmbiBroker;
import com.valrino.qflex.data.WmbiStatsSubscription;
import com.valrino.qflex.statistics.data.ApplicationStatsBean;
import com.valrino.qflex.statistics.data.QueueStatistics;
import com.valrino.qflex.util.IBMMbUtil;
import com.valrino.wbi.business.commands.FlowStatisticsAccountingCommand;
import com.valrino.wbi.business.commands.stats.mqtt.type.StatisticsAccountingType;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.valrino.api.util.MessageDigesterFactory;

class QflexReadApiServletTest {

    private static final QflexUser USER = QflexUser.QFLEX_ANON_USER;
    /**
     * NOW is fixed once, so sample times in the fixture and windows in the tests refer to the same
     * instant.
     */
    private static final long NOW = System.currentTimeMillis();
    /**
     * One servlet instance serves every test without init(). store() sets the system properties
     * before any request.
     */
    private static final QflexReadApiServlet SERVLET = new QflexReadApiServlet();
    private static long a;
    private static long b;

    /** Two companies, each with its token; A with queue managers, queues, applications and a broker with statistics. */
    @BeforeAll
    static void store() throws Exception {
        JdbcTemplate jdbc = new JdbcTemplate(TestDatabase.start());
        Company licensed = new Company();
        // Only A has a serial number; the refusal test shows that neither the serial nor its
        // digest is accepted as a token.
        licensed.setSerial_no("SERIAL-A");
        a = DaoFactory.getCompanyDao().insert(licensed, USER).getCompany_id();
        b = DaoFactory.getCompanyDao().insert(new Company(), USER).getCompany_id();
        Path tokens = Files.createTempFile("tokens", ".properties");
        MessageDigesterFactory digester = MessageDigesterFactory.getInstance();
        // Each line of the token file is "digest=companyId", so the plain tokens appear only in
        // the requests.
        Files.writeString(tokens, digester.createDigest("token-a") + "=" + a + "\n" + digester.createDigest("token-b") + "=" + b);
        System.setProperty("qflex.api.enabled", "true");
        System.setProperty("qflex.api.tokens", tokens.toString());

        long qm1 = qmanager(a, "QM1", "Billing QM");
        qmanager(a, "QM2", null);
        qmanager(b, "QMB", null);
        long qm3 = qmanager(a, "QM3", null);
        // The 55 queues whose names contain BULK let the search test see a result capped at 50
        // with truncated set.
        for (int i = 0; i < 55; i++) {
            queue(qm3, "BULK.Q" + i);
        }
        long orders = queue(qm1, "APP.ORDERS.IN");
        long system = queue(qm1, "SYSTEM.ORDERS");
        // Each of the two sample times, 20 and 10 minutes ago, gets one row per queue: orders with
        // in 5, out 3 and depth 7, SYSTEM.ORDERS with 1, 1 and 2. Over QM1 in a 1h window that
        // gives in 12, out 8, highest depth 7+2=9 and 2 samples.
        for (long t : new long[] {NOW - 20 * 60_000, NOW - 10 * 60_000}) {
            for (long q : new long[] {orders, system}) {
                DaoFactory.getQmanagerStatisticsService().insertQueueStat(new QueueStatistics().setCompanyId(a)
                        .setQmanagerId(qm1).setQueueId(q).setSampleTm(t).setMessagesIn(q == orders ? 5 : 1)
                        .setMessagesOut(q == orders ? 3 : 1).setHighDepth(q == orders ? 7 : 2));
            }
        }
        // Two alerts on QM1, one with a null cleared_tm and one cleared at NOW; only the first
        // counts as active.
        jdbc.update("insert into alerts (company_id, qmanager_id, cleared_tm) values (?, ?, null), (?, ?, ?)", a, qm1, a, qm1, NOW);
        // An idle period from 30 to 25 minutes ago; its end is reported as
        // mostRecentIdlePeriod.endedAtMs.
        jdbc.update("insert into queue_stats_idleness (qmanager_id, idle_start_tm, idle_end_tm) values (?, ?, ?)",
                qm1, NOW - 30 * 60_000, NOW - 25 * 60_000);

        // The description contains "invoices", which the search test matches on.
        long billing = application(a, "Billing", "Receiving queues of invoices");
        application(a, "Shipping", null);
        application(b, "Secret", null);
        // One application sample a minute ago, with in 10, out 8 and errors 1, inside the 24h
        // window.
        DaoFactory.getApplicationStatisticsService().insertApplicationStat(new ApplicationStatsBean().setCompanyId(a)
                .setApplicationId(billing).setQueueName("INVOICES.IN").setSampleTm(NOW - 60_000).setInput(10).setOutput(8).setErrors(1));

        WmbiBroker broker = new WmbiBroker();
        broker.setCompany_id(a);
        broker.setBroker_nm("BRK1");
        broker.setUuid("brk1-uuid");
        DaoFactory.getBrokerDao().insert(broker, USER);
        // Node level N, thread level Y, started; the flow command stores its record under this
        // subscription.
        long sub = TestStatistics.subscription(broker, "N", "Y", WmbiStatsSubscription.STARTED_STATUS).getWmbi_stats_subscription_id();
        // a snapshot of 20 seconds that started two minutes ago, on a full minute
        String start = Instant.ofEpochMilli(NOW).minus(2, ChronoUnit.MINUTES).truncatedTo(ChronoUnit.MINUTES).toString();
        // The template's date, start and end time are rewritten to the chosen start. For start
        // …T10:42:00Z, substring(11, 19) is 10:42:00 and substring(11, 17) + "20" is 10:42:20,
        // twenty seconds later.
        String json = TestStatistics.record("brk1-uuid", "OrderFlow", start.substring(11, 19))
                .replace("2026-03-01", start.substring(0, 10)).replace("10:00:20.250", start.substring(11, 17) + "20");
        // UNWRAP_ROOT_VALUE makes the reader expect a single root key around the record. The
        // record is then converted and stored for company A by running the command as the WBI
        // user.
        FlowStatisticsAccountingCommand cmd = new FlowStatisticsAccountingCommand(a, IBMMbUtil.convertStatisticsAccounting(
                new ObjectMapper().configure(DeserializationFeature.UNWRAP_ROOT_VALUE, true).readValue(json, StatisticsAccountingType.class)), sub);
        cmd.setUser(QflexUser.QFLEX_WBI_USER);
        cmd.run();
    }

    private static long qmanager(long companyId, String name, String alias) throws Exception {
        Qmanager qm = new Qmanager();
        qm.setCompany_id(companyId);
        qm.setQmanager_nm(name);
        qm.setQmanager_alias(alias);
        return DaoFactory.getQmanagerDao().insert(qm, USER).getQmanager_id();
    }

    private static long queue(long qmanagerId, String name) throws Exception {
        Queue queue = new Queue();
        queue.setQmanager_id(qmanagerId);
        queue.setQueue_nm(name);
        return DaoFactory.getQueueDao().insert(queue, USER).getQueue_id();
    }

    private static long application(long companyId, String name, String description) throws Exception {
        Application app = new Application();
        app.setCompany_id(companyId);
        app.setApplication_nm(name);
        app.setDescription(description);
        return DaoFactory.getApplicationDao().insert(app, USER).getApplication_id();
    }

    /** The status and the JSON body of a GET of the path; params are names and values in turn. */
    private static JsonNode get(int status, String token, String path, String... params) throws Exception {
        // Path info holds only the part after /qflex/api, which is what the servlet routes on.
        MockHttpServletRequest request = new MockHttpServletRequest("GET", "/qflex/api" + path);
        request.setPathInfo(path);
        if (token != null) {
            request.addHeader("Authorization", "Bearer " + token);
        }
        for (int i = 0; i < params.length; i += 2) {
            request.addParameter(params[i], params[i + 1]);
        }
        MockHttpServletResponse response = new MockHttpServletResponse();
        SERVLET.service(request, response);
        // The body serves as the failure message, so an unexpected status shows the servlet's
        // reply.
        assertEquals(status, response.getStatus(), response.getContentAsString());
        // Every reply is parsed as JSON, error replies included.
        return new ObjectMapper().readTree(response.getContentAsString());
    }

    @Test
    void resourcesAreThoseOfTheTokensCompany() throws Exception {
        JsonNode resources = get(200, "token-a", "/resources");
        // QM3 is listed although it has no statistics, and B's QMB is not listed.
        assertEquals(List.of("QM1", "QM2", "QM3"), resources.get("queueManagers").findValuesAsText("name"));
        assertEquals(List.of("Billing", "Shipping"), resources.get("applications").findValuesAsText("name"));
        assertEquals(List.of("QMB"), get(200, "token-b", "/resources").get("queueManagers").findValuesAsText("name"));
    }

    @Test
    void qmanagerHealthSumsItsQueuesAndCountsActiveAlertsAndIdlePeriods() throws Exception {
        // "billing qm" finds QM1 through its alias "Billing QM", matched regardless of case.
        JsonNode health = get(200, "token-a", "/qmanager/health", "qmanager", "billing qm", "window", "1h");
        assertEquals("QM1", health.get("queueManager").asText());
        assertEquals("12 8 9 2 true", health.get("messagesIn") + " " + health.get("messagesOut") + " "
                + health.get("highestDepth") + " " + health.get("samples") + " " + health.get("dataAvailable"));
        // Throughput is (in 12 + out 8) / 60 minutes of the 1h window, 20/60.
        assertEquals(20 / 60.0, health.get("throughputPerMinute").asDouble(), 1e-9);
        // The single active alert makes the queue manager unhealthy.
        assertEquals("1 1 false", health.get("activeAlerts") + " " + health.get("idlePeriods") + " " + health.get("healthy"));
        assertEquals(NOW - 25 * 60_000, health.get("mostRecentIdlePeriod").get("endedAtMs").asLong());

        // QM2 has no queues, so it reports no monitored queues and no alerts, is healthy, and its
        // reply has no samples or dataAvailable fields at all.
        JsonNode empty = get(200, "token-a", "/qmanager/health", "qmanager", "QM2");
        assertEquals("0 0 true", empty.get("monitoredQueues") + " " + empty.get("activeAlerts") + " " + empty.get("healthy"));
        assertFalse(empty.has("samples") || empty.has("dataAvailable"));
    }

    @Test
    void applicationThroughputTotalsItsQueues() throws Exception {
        // "BILLING" matches the application Billing regardless of case.
        JsonNode app = get(200, "token-a", "/application/throughput", "application", "BILLING", "window", "24h");
        assertEquals("10 8 1", app.get("messagesIn") + " " + app.get("messagesOut") + " " + app.get("errors"));
    }

    @Test
    void throughputSearchTriesApplicationsThenQueueNames() throws Exception {
        // "invoices" matches no application name but Billing's description, so the match is by
        // application, with matchedOn "description" and in 10.
        JsonNode byApp = get(200, "token-a", "/throughput/search", "term", "invoices");
        assertEquals("application", byApp.get("matchedBy").asText());
        assertEquals("Billing description 10", byApp.at("/result/matched/0/name").asText() + " "
                + byApp.at("/result/matched/0/matchedOn").asText() + " " + byApp.at("/result/messagesIn"));

        // "orders" matches no application, so queue names are searched. Only APP.ORDERS.IN is
        // returned, not SYSTEM.ORDERS, giving in 5+5=10, out 3+3=6 and highest depth 7.
        JsonNode byQueue = get(200, "token-a", "/throughput/search", "term", "orders");
        assertEquals("queueName", byQueue.get("matchedBy").asText());
        assertEquals(List.of("APP.ORDERS.IN"), byQueue.at("/result/matchedQueues").findValuesAsText("queue"));
        assertEquals("10 6 7", byQueue.at("/result/messagesIn") + " " + byQueue.at("/result/messagesOut") + " "
                + byQueue.at("/result/highestDepth"));
        assertFalse(byQueue.get("note").asText().isEmpty());

        JsonNode bulk = get(200, "token-a", "/throughput/search", "term", "bulk").get("result");
        // All 55 BULK queues match, but only 50 are returned, with truncated true.
        assertEquals("50 true 55", bulk.get("matchedQueues").size() + " " + bulk.get("truncated") + " " + bulk.get("totalMatched"));
    }

    @Test
    void flowStatsSumTheBrokersThreadStatistics() throws Exception {
        // The broker is found by its name in another case. Its one snapshot started two minutes
        // ago, so a 1h window holds it (1 sample), while a 1m window has no data.
        JsonNode flows = get(200, "token-a", "/flow/stats", "broker", "brk1", "window", "1h");
        assertEquals("3 45 300 1 true", flows.get("inputMessages") + " " + flows.get("cpuTime") + " "
                + flows.get("inputBytes") + " " + flows.get("samples") + " " + flows.get("dataAvailable"));
        assertEquals("false", get(200, "token-a", "/flow/stats", "broker", "BRK1", "window", "1m").get("dataAvailable").toString());
    }

    @Test
    void badTokensNamesAndWindowsAreRefused() throws Exception {
        get(401, "wrong", "/resources");
        get(401, "SERIAL-A", "/resources");
        get(401, MessageDigesterFactory.getInstance().createDigest("SERIAL-A"), "/resources");
        get(404, "token-a", "/nothing");
        // B's application "Secret" is unknown to A's token, and the servlet answers 400 with an
        // error that names it.
        assertEquals("unknown application: Secret",
                get(400, "token-a", "/application/throughput", "application", "Secret").get("error").asText());
    }
}
