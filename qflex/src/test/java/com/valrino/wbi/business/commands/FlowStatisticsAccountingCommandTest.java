/*
 * Feeds statistics accounting records into FlowStatisticsAccountingCommand and checks what it
 * stores. The records are built by TestStatistics and read through Jackson with root unwrapping.
 * The broker's group, flow, node and terminal topology goes into the relational DAOs, each record
 * start time gets a snapshot, and flow, node, terminal and thread statistics go into the
 * statistics store. Before each record, a started subscription with the given two levels is
 * created, or none at all. The tests show that topology is stored in every case, while snapshots
 * and each kind of statistics depend on the subscription and its levels.
 */
package com.valrino.wbi.business.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valrino.qflex.TestDatabase;
import com.valrino.qflex.TestStatistics;
import com.valrino.qflex.business.commands.QflexUser;
import com.valrino.qflex.business.daos.DaoFactory;
import com.valrino.qflex.data.WmbiBroker;
import com.valrino.qflex.data.WmbiExecGroup;
import com.valrino.qflex.data.WmbiFlow;
import com.valrino.qflex.data.WmbiNode;
import com.valrino.qflex.data.WmbiStatsSubscription;
import com.valrino.qflex.statistics.dao.questdb.QuestdbCairoEngine;
import com.valrino.qflex.statistics.dao.questdb.wmbi.WmbiTerminalStatisticsDaoImpl;
import com.valrino.qflex.statistics.service.WmbiStatisticsService;
import com.valrino.qflex.util.IBMMbUtil;
import com.valrino.wbi.business.commands.stats.mqtt.type.StatisticsAccountingType;
import com.valrino.wbi.business.daos.SnapshotDAO;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class FlowStatisticsAccountingCommandTest {

    /**
     * Midnight UTC, in epoch millis, of the day the assertions expect record start times to fall
     * on.
     */
    private static final long MARCH_1 = LocalDate.of(2026, 3, 1).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
    private static final long HOUR = 3_600_000;

    private final WmbiStatisticsService stats = DaoFactory.getStatisticsService();
    private final SnapshotDAO snapshots = DaoFactory.getSnapshotDao();

    @BeforeAll
    static void database() throws Exception {
        TestDatabase.start();
    }

    /** Stores the record of the flow with the subscription of the given levels, or none. */
    private static void store(WmbiBroker broker, String levels, String flow, String startTime) throws Exception {
        // levels has two characters, passed as the two subscription levels, so "NY" gives N and Y.
        // A null levels means no subscription and is passed on as -1.
        long sub = levels == null ? -1 : TestStatistics.subscription(broker, levels.substring(0, 1),
                levels.substring(1), WmbiStatsSubscription.STARTED_STATUS).getWmbi_stats_subscription_id();
        // With UNWRAP_ROOT_VALUE, Jackson expects the record wrapped in a single root property.
        StatisticsAccountingType record = new ObjectMapper().configure(DeserializationFeature.UNWRAP_ROOT_VALUE, true)
                .readValue(TestStatistics.record(broker.getUuid(), flow, startTime), StatisticsAccountingType.class);
        // The command receives the company, the converted record and the subscription id, and runs
        // on this thread as the WBI user.
        FlowStatisticsAccountingCommand cmd = new FlowStatisticsAccountingCommand(broker.getCompany_id(),
                IBMMbUtil.convertStatisticsAccounting(record), sub);
        cmd.setUser(QflexUser.QFLEX_WBI_USER);
        cmd.run();
    }

    private static <T> List<Object> map(List<T> list, Function<T, Object> f) {
        return list.stream().map(f).collect(Collectors.toList());
    }

    @Test
    void recordsStoreTheirTopologyOnceASnapshotEachAndAllStatistics() throws Exception {
        WmbiBroker broker = TestStatistics.broker(21);
        store(broker, "YY", "Flow1", "10:00:00.125");
        // The same flow is stored again under a second YY subscription, this time with a blank
        // start time.
        store(broker, "YY", "Flow1", " ");

        List<WmbiExecGroup> groups = DaoFactory.getExecGroupDao().findExecGroupsByBroker(broker.getWmbi_broker_id());
        // Two records produced only one group and one flow, so the topology is stored once.
        assertEquals(List.of("EG1 eg-uuid-1"), map(groups, g -> g.getExec_group_nm() + " " + g.getUuid()));
        List<WmbiFlow> flows = DaoFactory.getFlowDao().findFlowsByExecGroup(groups.get(0).getWmbi_exec_group_id());
        assertEquals(List.of("Flow1"), map(flows, WmbiFlow::getFlow_nm));
        long flowId = flows.get(0).getWmbi_flow_id();
        List<WmbiNode> nodes = DaoFactory.getNodeDao().findNodesByFlow(flowId);
        assertEquals(List.of("In MQInput", "Out MQOutput"), map(nodes, n -> n.getNode_nm() + " " + n.getNode_tp()));
        long in = nodes.get(0).getWmbi_node_id();
        assertEquals(List.of("failure", "out"), map(DaoFactory.getTerminalDao().findTerminalsByNode(in), t -> t.getTerminal_nm()));

        // fractions of seconds are dropped, a blank start time is midnight
        assertEquals(MARCH_1 + 10 * HOUR + 20_000,
                snapshots.findBrokerSnapshotByStartTm(broker.getWmbi_broker_id(), MARCH_1 + 10 * HOUR).getEnd_tm());
        // The blank start time gives a snapshot that starts exactly at MARCH_1.
        assertNotNull(snapshots.findBrokerSnapshotByStartTm(broker.getWmbi_broker_id(), MARCH_1));

        long now = System.currentTimeMillis();
        // The flow statistics are found in the last minute before now, not at the record start
        // times, with one entry for each record.
        assertEquals(List.of(1L, 1L), map(stats.findFlowStats(21, flowId, now - 60_000, now), s -> s.getBackouts()));
        // With both bounds null, all time is searched, and each record contributed one node entry.
        assertEquals(List.of(11L, 11L), map(stats.findNodeStats(21, in, null, null), s -> s.getCpuTm()));
        long out = DaoFactory.getTerminalDao().findNodeTerminalByName(in, "out").getWmbi_terminal_id();
        // Terminal statistics are read directly through a DAO on the application's engine, over
        // table wmbi_terminal_stats.
        assertEquals(List.of(3L, 3L), map(new WmbiTerminalStatisticsDaoImpl(DaoFactory.getBeansOfType(QuestdbCairoEngine.class)
                .iterator().next(), "wmbi_terminal_stats").findByTerminalId(21, out, null, null), s -> s.getInvocations()));
        // Only the first record's two threads are returned, because the blank-time record's
        // snapshot starts at midnight, before the lower bound.
        assertEquals(List.of("1 30 EG1", "2 15 EG1"), map(stats.findThreadStats(21, flowId, MARCH_1 + 10 * HOUR, null),
                t -> t.getSeqNo() + " " + t.getCpuTm() + " " + t.getWmbiExecGroupName()));
    }

    @Test
    void withoutSubscriptionOnlyTopologyIsStoredAndLevelsFollowTheSubscription() throws Exception {
        WmbiBroker broker = TestStatistics.broker(22);
        long brokerId = broker.getWmbi_broker_id();
        // Without a subscription, the group, flow and node lookups below still succeed, but no
        // snapshot exists for 11:00.
        store(broker, null, "Flow2", "11:00:00");
        long groupId = DaoFactory.getExecGroupDao().findBrokerExecGroupByUUID(brokerId, "eg-uuid-1").getWmbi_exec_group_id();
        long flowId = DaoFactory.getFlowDao().findExecGroupFlowByName(groupId, "Flow2").getWmbi_flow_id();
        long in = DaoFactory.getNodeDao().findFlowNodeByName(flowId, "In").getWmbi_node_id();
        assertNull(snapshots.findBrokerSnapshotByStartTm(brokerId, MARCH_1 + 11 * HOUR));

        // Levels NN still produce a snapshot.
        store(broker, "NN", "Flow2", "12:00:00");
        assertNotNull(snapshots.findBrokerSnapshotByStartTm(brokerId, MARCH_1 + 12 * HOUR));
        store(broker, "NY", "Flow2", "13:00:00");

        long now = System.currentTimeMillis();
        // Two flow entries come from the NN and NY records, and none from the record without a
        // subscription.
        assertEquals(2, stats.findFlowStats(22, flowId, now - 60_000, now).size());
        // Neither subscription has Y as its first level, so no node statistics are stored; in the
        // first test, YY did store them.
        assertEquals(List.of(), stats.findNodeStats(22, in, null, null));
        // Only the NY record, the one with Y as its second level, stored threads: two entries,
        // both at 13:00.
        assertEquals(List.of(MARCH_1 + 13 * HOUR, MARCH_1 + 13 * HOUR),
                map(stats.findThreadStats(22, flowId, null, null), s -> s.getSnapshotStartTm()));
    }
}
