/*
 * Tests the subscription commands against a database that is started once for the class, each
 * command being run as the anonymous user. The first test creates subscriptions for a broker, an
 * exec group and a flow, then checks the view lists them with their broker, object type and topic.
 * The second test starts a stopped subscription and publishes a statistics record that is stored
 * as a snapshot with thread statistics. It then stops the subscription, checks a later record is
 * not stored, and deletes the subscription. The third test checks how StartSubscriptionCommand
 * fails for an ACE broker without a usable queue manager, and that starting it connects to the
 * queue manager's port.
 */
package com.valrino.wbi.business.commands.stats.subscriptions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valrino.qflex.TestDatabase;
import com.valrino.qflex.TestStatistics;
import com.valrino.qflex.business.commands.QflexCommand;
import com.valrino.qflex.business.commands.QflexUser;
import com.valrino.qflex.business.daos.DaoFactory;
import com.valrino.qflex.data.Qmanager;
import com.valrino.qflex.data.WmbiBroker;
import com.valrino.qflex.data.WmbiExecGroup;
import com.valrino.qflex.data.WmbiFlow;
import com.valrino.qflex.data.WmbiStatsSubscription;
import com.valrino.wbi.business.commands.stats.subscriptions.transferobjects.StatSubscriptionTO;
import com.valrino.wbi.business.commands.stats.subscriptions.transferobjects.ViewSubscriptionsTO;
import com.valrino.wbi.business.daos.StatsSubscriptionDAO;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.valrino.api.command.CommandException;

class SubscriptionCommandsTest {

    /**
     * Epoch milliseconds of 10:00 UTC on a fixed day; the published record time 10:00:00 is
     * expected to become a snapshot starting exactly at this value.
     */
    private static final long TEN_O_CLOCK = LocalDate.of(2026, 3, 1).atTime(10, 0).toInstant(ZoneOffset.UTC).toEpochMilli();
    private static final QflexUser USER = QflexUser.QFLEX_ANON_USER;

    @BeforeAll
    static void database() throws Exception {
        TestDatabase.start();
    }

    /**
     * Returns the command itself so its results can be read in the same expression.
     */
    private static <C extends QflexCommand> C run(C cmd) throws CommandException {
        cmd.setUser(USER);
        cmd.run();
        return cmd;
    }

    @Test
    void createdSubscriptionsAreViewedWithBrokerObjectAndTopic() throws Exception {
        // The asserts below rely on this broker being named B31 and listed under company 31.
        WmbiBroker broker = TestStatistics.broker(31);
        WmbiExecGroup group = new WmbiExecGroup();
        group.setWmbi_broker_id(broker.getWmbi_broker_id());
        group.setExec_group_nm("EG1");
        DaoFactory.getExecGroupDao().insert(group, USER);
        WmbiFlow flow = new WmbiFlow();
        flow.setWmbi_exec_group_id(group.getWmbi_exec_group_id());
        flow.setFlow_nm("Flow1");
        DaoFactory.getFlowDao().insert(flow, USER);
        // Pairs of subscription type and object id: 1 is the broker, 2 the exec group and 3 the
        // flow, as the view's object classes show.
        long[][] objects = {{1, broker.getWmbi_broker_id()}, {2, group.getWmbi_exec_group_id()}, {3, flow.getWmbi_flow_id()}};
        for (long[] object : objects) {
            WmbiStatsSubscription sub = new WmbiStatsSubscription();
            sub.setWmbi_broker_id(broker.getWmbi_broker_id());
            sub.setSubscription_tp((int) object[0]);
            sub.setSubscription_object_id(object[1]);
            assertNotNull(run(new CreateSubscriptionCommand(sub)).getSubscription().getWmbi_stats_subscription_id());
        }

        ViewSubscriptionsTO to = new ViewSubscriptionsTO();
        to.setCompany_id(31L);
        run(new ViewSubscriptionsCommand(to));
        List<String> rows = new ArrayList<>();
        for (Object row : to.getSubscriptions()) {
            StatSubscriptionTO sto = (StatSubscriptionTO) row;
            rows.add(sto.getSubscription().getBroker().getBroker_nm() + " "
                    + sto.getSubscription().getSubscriptionObject().getClass().getSimpleName() + " " + sto.getDestinationName());
        }
        // The broker's topic ends in #, the group's in EG1/#, and the flow's in EG1/Flow1 with no
        // wildcard.
        String topic = "IBM/IntegrationBus/B31/Statistics/JSON/SnapShot/";
        // A List is compared, so the view must return the rows in this order.
        assertEquals(List.of("B31 WmbiBroker " + topic + "#", "B31 WmbiExecGroup " + topic + "EG1/#",
                "B31 WmbiFlow " + topic + "EG1/Flow1"), rows);
        // Only holds while broker 31 is the only broker of company 31.
        assertEquals(List.of(broker), to.getBrokers());
    }

    @Test
    void startedSubscriptionsStoreWhatIsPublishedUntilStoppedAndAreDeleted() throws Exception {
        WmbiBroker broker = TestStatistics.broker(32);
        long brokerId = broker.getWmbi_broker_id();
        StatsSubscriptionDAO subs = DaoFactory.getStatsSubscriptionDao();
        // One subscription is created in the stopped state; the commands take an array of ids.
        Long[] ids = {TestStatistics.subscription(broker, "Y", "Y",
                WmbiStatsSubscription.STOPPED_STATUS).getWmbi_stats_subscription_id()};
        String topic = "IBM/IntegrationBus/B32/Statistics/JSON/SnapShot/EG1/Flow1";

        run(new StartSubscriptionsCommand(32, ids));
        assertEquals(WmbiStatsSubscription.STARTED_STATUS, subs.findByPK(ids[0]).getStatus());
        TestStatistics.publish(topic, TestStatistics.record("broker-32", "Flow1", "10:00:00"));
        // Storing is asynchronous, so the test waits until the snapshot starting at 10:00 appears.
        assertNotNull(TestStatistics.await(() -> DaoFactory.getSnapshotDao().findBrokerSnapshotByStartTm(brokerId, TEN_O_CLOCK)));
        // The exec group and flow are created from the published record, so they are looked up by
        // the record's uuid and flow name.
        long groupId = DaoFactory.getExecGroupDao().findBrokerExecGroupByUUID(brokerId, "eg-uuid-1").getWmbi_exec_group_id();
        long flowId = DaoFactory.getFlowDao().findExecGroupFlowByName(groupId, "Flow1").getWmbi_flow_id();
        // The one published record yields two thread statistics rows for the flow.
        assertEquals(2, DaoFactory.getStatisticsService().findThreadStats(32, flowId, null, null).size());

        run(new StopSubscriptionsCommand(ids));
        assertEquals(WmbiStatsSubscription.STOPPED_STATUS, subs.findByPK(ids[0]).getStatus());
        TestStatistics.publish(topic, TestStatistics.record("broker-32", "Flow1", "11:00:00"));
        // A missing row cannot be waited for, so a fixed pause gives a stopped subscription time
        // to store something it should not.
        Thread.sleep(1000);
        // 3,600,000 ms is one hour, the start of the 11:00:00 record.
        assertNull(DaoFactory.getSnapshotDao().findBrokerSnapshotByStartTm(brokerId, TEN_O_CLOCK + 3_600_000));

        run(new DeleteSubscriptionsCommand(ids));
        assertNull(subs.findByPK(ids[0]));
    }

    @Test
    void aceBrokerSubscribesOverItsQueueManagerOrFails() throws Exception {
        WmbiBroker broker = TestStatistics.broker(33);
        // With this version the command subscribes over the broker's queue manager. The broker
        // object itself is handed to the command, so changes to it below take effect without
        // saving.
        broker.setBroker_version("ACE12");
        WmbiStatsSubscription sub = TestStatistics.subscription(broker, "Y", "Y",
                WmbiStatsSubscription.STARTED_STATUS);
        StartSubscriptionCommand cmd = new StartSubscriptionCommand(33, broker, sub);
        assertTrue(assertThrows(CommandException.class, cmd::run).getMessage().contains("has no queue manager linked"));

        // Id 999 has no queue manager row, which gives the message that it no longer exists.
        broker.setQmanager_id(999L);
        assertTrue(assertThrows(CommandException.class, cmd::run).getMessage().contains("no longer exists"));

        // a queue manager that does not answer: the MQ client fails to connect
        Qmanager qmanager = new Qmanager();
        qmanager.setQmanager_nm("QM1");
        qmanager.setHost_nm("127.0.0.1");
        // The socket is closed at once, leaving a port where nothing listens, so connecting fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            qmanager.setPort(socket.getLocalPort());
        }
        qmanager.setChannel_nm("SYSTEM.DEF.SVRCONN");
        broker.setQmanager_id(DaoFactory.getQmanagerDao().insert(qmanager, USER).getQmanager_id());
        // The error names the ACE statistics topic with the broker name B33 in it.
        assertTrue(assertThrows(CommandException.class, cmd::run).getMessage().startsWith("Failed subscribing to ACE statistics on $SYS/Broker/+/Statistics/JSON/SnapShot/B33/#"));

        // started among others too, the subscription goes to the broker's queue manager
        try (ServerSocket listening = new ServerSocket(0)) {
            qmanager.setPort(listening.getLocalPort());
            // The queue manager and broker are saved because StartSubscriptionsCommand gets only a
            // company and ids and reads what it needs from the database.
            DaoFactory.getQmanagerDao().update(qmanager, USER);
            DaoFactory.getBrokerDao().update(broker, USER);
            CompletableFuture<Boolean> reached = CompletableFuture.supplyAsync(() -> {
                // accept returns on the first connection, which is all the test needs to see.
                try (Socket socket = listening.accept()) {
                    return true;
                } catch (IOException e) {
                    return false;
                }
            });
            run(new StartSubscriptionsCommand(33, new Long[] {sub.getWmbi_stats_subscription_id()}));
            // The command must reach the listening port within ten seconds; whether it then fails
            // does not matter here.
            assertTrue(reached.get(10, TimeUnit.SECONDS));
        }
    }
}
