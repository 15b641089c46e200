/*
 * Stores one company's queue manager, queues, channel, application and broker objects with two
 * statistics samples each, then renders each report data source from the chart Spring context and
 * checks the HTML. Each report is requested for a date range, for a trailing interval and for an
 * empty range; it must name its object and embed a fixed number of base64 PNG charts even with no
 * data. Unknown ids and another company's ids must fail with a CommandException cause. Further
 * tests sum queue manager throughput over chosen queues with an idle period, and fetch the chart
 * storage through the locator.
 */
package com.valrino.qflex.reports.datasource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valrino.qflex.TestDatabase;
import com.valrino.qflex.business.chart.producers.QflexIdlingFilter;
import com.valrino.qflex.business.chart.producers.QmanagerActivityProducer;
import com.valrino.qflex.business.commands.QflexUser;
import com.valrino.qflex.business.commands.reports.transferobjects.QmanagerReportByTimeTO;
import com.valrino.qflex.business.daos.DaoFactory;
import com.valrino.qflex.business.daos.QueueStatsIdlenessDAO;
import com.valrino.qflex.business.delegates.QflexApplicationException;
import com.valrino.qflex.business.delegates.ReportDelegate;
import com.valrino.qflex.chart.service.storage.Storage;
import com.valrino.qflex.data.Application;
import com.valrino.qflex.data.Channel;
import com.valrino.qflex.data.Company;
import com.valrino.qflex.data.Qmanager;
import com.valrino.qflex.data.Queue;
import com.valrino.qflex.data.QueueStatsIdleness;
import com.valrino.qflex.data.WmbiBroker;
import com.valrino.qflex.data.WmbiExecGroup;
import com.valrino.qflex.data.WmbiFlow;
import com.valrino.qflex.data.WmbiNode;
import com.valrino.qflex.reports.ReportDataSource;
import com.valrino.qflex.service.ChartServiceLocator;
import com.valrino.qflex.statistics.data.ApplicationStatsBean;
import com.valrino.qflex.statistics.data.ChannelStatistics;
import com.valrino.qflex.statistics.data.QmanagerStatistics;
import com.valrino.qflex.statistics.data.QueueStatistics;
import com.valrino.qflex.statistics.data.WmbiNodeStat;
import com.valrino.qflex.statistics.data.WmbiThreadStat;
import com.valrino.qflex.statistics.service.QmanagerStatisticsService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.valrino.api.command.CommandException;

class ReportDataSourcesTest {

    private static final QflexUser USER = QflexUser.QFLEX_ANON_USER;
    private static final long NOW = System.currentTimeMillis();
    /** Two samples, 20 and 10 minutes ago. */
    private static final long T1 = NOW - 20 * 60_000L;
    /**
     * Both samples lie within the last hour, so the interval_hours=1 reports include them.
     */
    private static final long T2 = NOW - 10 * 60_000L;

    /**
     * Holds the report data source beans; it is opened in storeStatistics and closed in close.
     */
    private static ClassPathXmlApplicationContext context;
    /**
     * Ids are assigned by the DAOs on insert and shared with the tests through ids.
     */
    private static long companyId;
    private static long qmanagerId;
    private static long queueIn;
    private static long queueOut;
    private static long channelId;
    private static long applicationId;
    private static long flowId;
    private static long nodeId;

    @BeforeAll
    static void storeStatistics() throws Exception {
        TestDatabase.start();
        context = new ClassPathXmlApplicationContext("spring/chart-servlet-context.xml");
        // A new company is inserted, and its generated id scopes every report request below.
        Company company = DaoFactory.getCompanyDao().insert(new Company(), USER);
        companyId = company.getCompany_id();
        Qmanager qm = new Qmanager();
        qm.setCompany_id(companyId);
        qm.setQmanager_nm("QM1");
        qm.setQmanager_alias("Billing QM");
        qmanagerId = DaoFactory.getQmanagerDao().insert(qm, USER).getQmanager_id();
        queueIn = queue("APP.IN");
        queueOut = queue("APP.OUT");
        Channel channel = new Channel();
        channel.setQmanager_id(qmanagerId);
        channel.setChannel_nm("APP.SVRCONN");
        channelId = DaoFactory.getChannelDao().insert(channel, USER).getChannel_id();
        Application app = new Application();
        app.setCompany_id(companyId);
        app.setApplication_nm("Billing");
        applicationId = DaoFactory.getApplicationDao().insert(app, USER).getApplication_id();

        QmanagerStatisticsService qmStats = DaoFactory.getQmanagerStatisticsService();
        // Per sample, APP.IN gets 40 in and 60 out and APP.OUT 5 in and 1 out; the application
        // gets 7 in, 3 out and 1 error on each queue.
        for (long t : new long[] {T1, T2}) {
            qmStats.insertQueueStat(queueStat(queueIn, "APP.IN", t, 40, 60));
            qmStats.insertQueueStat(queueStat(queueOut, "APP.OUT", t, 5, 1));
            qmStats.insertChannelStat(new ChannelStatistics().setCompanyId(companyId).setQmanagerId(qmanagerId)
                    .setChannelId(channelId).setChannelName("APP.SVRCONN").setSampleTm(t)
                    .setMessages(12).setBytesSent(2048).setBytesReceived(1024).setBuffersSent(3).setBuffersReceived(2));
            for (String queue : new String[] {"APP.IN", "APP.OUT"}) {
                DaoFactory.getApplicationStatisticsService().insertApplicationStat(new ApplicationStatsBean()
                        .setCompanyId(companyId).setApplicationId(applicationId).setQueueName(queue).setSampleTm(t)
                        .setInput(7).setOutput(3).setErrors(1));
            }
        }
        storeBrokerStatistics();
    }

    private static long queue(String name) throws CommandException {
        Queue queue = new Queue();
        queue.setQmanager_id(qmanagerId);
        queue.setQueue_nm(name);
        return DaoFactory.getQueueDao().insert(queue, USER).getQueue_id();
    }

    /**
     * High depth is set to the input count, and only samples not at T1 get a time-left value; the
     * T1 sample leaves it null.
     */
    private static QueueStatistics queueStat(long queueId, String name, long time, long in, long out) {
        return new QueueStatistics().setCompanyId(companyId).setQmanagerId(qmanagerId).setQueueId(queueId)
                .setQueueName(name).setSampleTm(time).setMessagesIn(in).setMessagesOut(out).setHighDepth(in)
                .setTimeLeftMs(time == T1 ? null : 2500L);
    }

    /**
     * Inserts broker BK1, group EG1, flow OrderFlow and node Compute in that order, since each
     * insert returns the id the next child needs.
     */
    private static void storeBrokerStatistics() throws CommandException {
        WmbiBroker broker = new WmbiBroker();
        broker.setCompany_id(companyId);
        broker.setBroker_nm("BK1");
        WmbiExecGroup group = new WmbiExecGroup();
        group.setWmbi_broker_id(DaoFactory.getBrokerDao().insert(broker, USER).getWmbi_broker_id());
        group.setExec_group_nm("EG1");
        WmbiFlow flow = new WmbiFlow();
        flow.setWmbi_exec_group_id(DaoFactory.getExecGroupDao().insert(group, USER).getWmbi_exec_group_id());
        flow.setFlow_nm("OrderFlow");
        flowId = DaoFactory.getFlowDao().insert(flow, USER).getWmbi_flow_id();
        WmbiNode node = new WmbiNode();
        node.setWmbi_flow_id(flowId);
        node.setNode_nm("Compute");
        nodeId = DaoFactory.getNodeDao().insert(node, USER).getWmbi_node_id();
        for (long t : new long[] {T1, T2}) {
            // Thread and node rows get random UUIDs and each covers 20 seconds from its sample
            // time.
            DaoFactory.getStatisticsService().insertThreadStat(new WmbiThreadStat().setUuid(UUID.randomUUID())
                    .setCompanyId(companyId).setWmbiBrokerId(group.getWmbi_broker_id()).setWmbiFlowId(flowId)
                    .setWmbiFlowName("OrderFlow").setSnapshotStartTm(t).setSnapshotEndTm(t + 20_000)
                    .setCpuTm(1500).setInMsgs(3).setInMsgsSize(3072L).setSeqNo(0L));
            DaoFactory.getStatisticsService().insertNodeStat(new WmbiNodeStat().setUuid(UUID.randomUUID())
                    .setCompanyId(companyId).setWmbiFlowId(flowId).setWmbiNodeId(nodeId).setWmbiNodeName("Compute")
                    .setSnapshotStartTm(t).setSnapshotEndTm(t + 20_000).setCpuTm(700));
        }
    }

    @AfterAll
    static void close() {
        context.close();
    }

    /**
     * Renders one report bean for this test's company from a URL-style query string.
     */
    private static String report(String bean, String query) throws QflexApplicationException {
        return ((ReportDataSource<?>) context.getBean(bean)).processRequest(companyId, query);
    }

    /**
     * Maps a parameter name to the id stored at setup; queue_id means APP.IN, and any other name,
     * such as none, gives 0.
     */
    private static long ids(String idParam) {
        switch (idParam) {
            case "application_id": return applicationId;
            case "channel_id": return channelId;
            case "qmanager_id": return qmanagerId;
            case "queue_id": return queueIn;
            case "wmbi_flow_id": return flowId;
            case "wmbi_node_id": return nodeId;
            default: return 0;
        }
    }

    /**
     * Counts inline PNG images, requiring at least 100 base64 characters so a near-empty data URI
     * is not counted.
     */
    private static int images(String html) {
        return (int) Pattern.compile("<img src=\"data:image/png;base64,[A-Za-z0-9+/=]{100,}\"").matcher(html).results().count();
    }

    /**
     * The qms row for Billing QM is traced as 90 (2 × 40 + 2 × 5 in), 122 (2 × 60 + 2 × 1 out) and
     * their sum 212.
     */
    @ParameterizedTest
    @CsvSource({
            "appsReportDataSource, application_id, Application Billing, 4",
            "channelReportDataSource, channel_id, Channel APP.SVRCONN, 5",
            "qmReportDataSource, qmanager_id, Queue manager Billing QM, 3",
            "qmsReportDataSource, none, <td>Billing QM</td><td>90</td><td>122</td><td>212</td>, 3",
            "queueReportDataSource, queue_id, Queue APP.IN, 5",
            "wmbiFlowDataReportDataSource, wmbi_flow_id, Message flow OrderFlow, 1",
            "wmbiFlowCpuReportDataSource, wmbi_flow_id, Message flow OrderFlow, 1",
            "wmbiNodeCpuReportDataSource, wmbi_node_id, Node Compute, 1"})
    void eachReportRendersItsObjectAndChartsByDateTimeAndByInterval(String bean, String idParam, String names, int charts)
            throws Exception {
        // For the qms case this appends &none=0.
        String id = "&" + idParam + "=" + ids(idParam);
        // The range starts one minute before T1 and ends now, so both samples fall inside it.
        String byDateTime = report(bean, "report_by_datetime=true&start_tm=" + (T1 - 60_000) + "&end_tm=" + NOW + id);
        String byInterval = report(bean, "interval_hours=1" + id);
        for (String html : List.of(byDateTime, byInterval)) {
            assertTrue(html.contains(names), html);
            assertEquals(charts, images(html), html);
        }
        // The first minute of epoch time holds no samples, yet the same number of charts must
        // still appear.
        String empty = report(bean, "report_by_datetime=true&start_tm=0&end_tm=60000" + id);
        assertEquals(charts, images(empty), empty);
        SimpleDateFormat window = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // The window is expected in the JVM's default time zone, in the yyyy-MM-dd HH:mm form.
        assertTrue(empty.contains("<p>" + window.format(new Date(0)) + " - " + window.format(new Date(60000)) + "</p>"), empty);
        // The qms report takes no id, so only the other reports are checked with the unknown id
        // 999999.
        if (!"none".equals(idParam)) {
            assertInstanceOf(CommandException.class, assertThrows(QflexApplicationException.class,
                    () -> report(bean, "interval_hours=1&" + idParam + "=999999")).getCause());
        }
    }

    @ParameterizedTest
    @CsvSource({"appsReportDataSource, application_id", "channelReportDataSource, channel_id",
            "qmReportDataSource, qmanager_id", "queueReportDataSource, queue_id"})
    void anotherCompanysObjectFailsLikeAnUnknownOne(String bean, String idParam) {
        // An existing id requested under companyId + 1 must fail with the same cause as an unknown
        // id.
        assertInstanceOf(CommandException.class, assertThrows(QflexApplicationException.class, () -> ((ReportDataSource<?>) context
                .getBean(bean)).processRequest(companyId + 1, "interval_hours=1&" + idParam + "=" + ids(idParam))).getCause());
    }

    @Test
    void aQueueManagerReportSumsTheChosenQueuesByTimeAndKeepsItsIdlePeriods() throws Exception {
        // An idle period starting one second before T2 is stored for the queue manager and deleted
        // at the end of the test.
        QueueStatsIdleness idle = new QueueStatsIdleness();
        idle.setQmanager_id(qmanagerId);
        idle.setIdle_start_tm(T2 - 1000);
        QueueStatsIdlenessDAO idlenessDao = DaoFactory.getBeansOfType(QueueStatsIdlenessDAO.class).iterator().next();
        idlenessDao.insert(idle, USER);
        QmanagerReportByTimeTO to = new QmanagerReportByTimeTO().setQmanager_id(qmanagerId).setQueue_ids(new Long[] {queueOut});
        to.setStartTime(T1 - 60_000);
        to.setEndTime(NOW);
        to = new ReportDelegate(companyId, null, USER).processQmanagerReportByTime(to);
        // Only APP.OUT is chosen: both samples come back, and T1's throughput is 5 in + 1 out = 6.
        assertEquals(List.of(T1, T2), to.getSampledStatistics().stream().map(QmanagerStatistics::getSampleTm).toList());
        assertEquals(6, to.getSampledStatistics().get(0).getThroughput());
        assertEquals(1, to.getIdleness().size());
        // The idle period covering T2 filters the dataset down to one of the two samples.
        assertEquals(1, new QmanagerActivityProducer(q -> "QM1", QmanagerStatistics::getThroughput, to.getSampledStatistics(),
                to.getStartTime(), to.getEndTime(), new QflexIdlingFilter(to.getIdleness())).produceDataset().getItemCount(0));

        // With a queue id of -1 all queues are summed, so T2 gives 40 + 60 + 5 + 1 = 106.
        to.setQueue_ids(new Long[] {-1L});
        to = new ReportDelegate(companyId, null, USER).processQmanagerReportByTime(to);
        assertEquals(106, to.getSampledStatistics().get(1).getThroughput());
        idlenessDao.delete(idle);
    }

    @Test
    void theLocatorHandsOutTheChartStorage() {
        assertInstanceOf(Storage.class, ChartServiceLocator.getStorage());
    }
}
