package com.valrino.wbi.business.daos;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.valrino.qflex.TestDatabase;
import com.valrino.qflex.business.commands.QflexUser;
import com.valrino.qflex.business.daos.DaoFactory;
import com.valrino.qflex.data.WmbiBroker;
import com.valrino.qflex.data.WmbiExecGroup;
import com.valrino.qflex.data.WmbiFlow;
import com.valrino.qflex.data.WmbiNode;
import com.valrino.qflex.data.WmbiSnapshot;
import com.valrino.qflex.data.WmbiStatsSubscription;
import com.valrino.qflex.data.WmbiTerminal;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.valrino.api.command.CommandException;

class WmbiDaosTest {

    private static final QflexUser USER = QflexUser.QFLEX_ANON_USER;

    @BeforeAll
    static void database() throws Exception {
        TestDatabase.start();
    }

    private static WmbiBroker broker(long companyId, String name, String uuid) throws CommandException {
        WmbiBroker broker = new WmbiBroker();
        broker.setCompany_id(companyId);
        broker.setBroker_nm(name);
        broker.setUuid(uuid);
        return DaoFactory.getBrokerDao().insert(broker, USER);
    }

    private static WmbiExecGroup group(WmbiBroker broker, String name, String uuid) throws CommandException {
        WmbiExecGroup group = new WmbiExecGroup();
        group.setWmbi_broker_id(broker.getWmbi_broker_id());
        group.setExec_group_nm(name);
        group.setUuid(uuid);
        return DaoFactory.getExecGroupDao().insert(group, USER);
    }

    @Test
    void topologyIsStoredFoundUpdatedAndDeleted() throws CommandException {
        BrokerDAO brokers = DaoFactory.getBrokerDao();
        WmbiBroker broker = broker(910, "B1", "broker-uuid-1");
        assertNotNull(broker.getWmbi_broker_id());
        assertEquals(List.of(broker), brokers.findBrokersByCompany(910L));
        assertEquals(broker, brokers.findBrokerByUUID("broker-uuid-1"));

        WmbiExecGroup eg2 = group(broker, "EG2", "eg-2");
        WmbiExecGroup eg1 = group(broker, "EG1", "eg-1");
        ExecGroupDAO groups = DaoFactory.getExecGroupDao();
        assertEquals(List.of(eg1, eg2), groups.findExecGroupsByBroker(broker.getWmbi_broker_id()));
        assertEquals(eg2, groups.findBrokerExecGroupByUUID(broker.getWmbi_broker_id(), "eg-2"));
        assertEquals(eg1, groups.findBrokerExecGroupByName(broker.getWmbi_broker_id(), "EG1"));
        assertNull(groups.findBrokerExecGroupByName(broker.getWmbi_broker_id(), "EG3"));

        WmbiFlow flow = new WmbiFlow();
        flow.setWmbi_exec_group_id(eg1.getWmbi_exec_group_id());
        flow.setFlow_nm("F1");
        DaoFactory.getFlowDao().insert(flow, USER);
        assertEquals(List.of(flow), DaoFactory.getFlowDao().findFlowsByExecGroup(eg1.getWmbi_exec_group_id()));
        assertEquals(flow, DaoFactory.getFlowDao().findExecGroupFlowByName(eg1.getWmbi_exec_group_id(), "F1"));

        WmbiNode node = new WmbiNode();
        node.setWmbi_flow_id(flow.getWmbi_flow_id());
        node.setNode_nm("MQInput");
        DaoFactory.getNodeDao().insert(node, USER);
        assertEquals(List.of(node), DaoFactory.getNodeDao().findNodesByFlow(flow.getWmbi_flow_id()));
        assertEquals(node, DaoFactory.getNodeDao().findFlowNodeByName(flow.getWmbi_flow_id(), "MQInput"));

        WmbiTerminal terminal = new WmbiTerminal();
        terminal.setWmbi_node_id(node.getWmbi_node_id());
        terminal.setTerminal_nm("out");
        DaoFactory.getTerminalDao().insert(terminal, USER);
        assertEquals(List.of(terminal), DaoFactory.getTerminalDao().findTerminalsByNode(node.getWmbi_node_id()));
        assertEquals(terminal, DaoFactory.getTerminalDao().findNodeTerminalByName(node.getWmbi_node_id(), "out"));

        broker.setBroker_nm("B1-renamed");
        brokers.update(broker, USER);
        assertEquals("B1-renamed", brokers.findByPK(broker.getWmbi_broker_id()).getBroker_nm());

        brokers.delete(broker);
        assertNull(brokers.findByPK(broker.getWmbi_broker_id()));
        assertThrows(CommandException.class, () -> brokers.delete(broker));
    }

    @Test
    void subscriptionsAreFoundByBrokerByCompanyThroughTheBrokerAndById() throws CommandException {
        WmbiBroker ours = broker(920, "B20", "b-20");
        WmbiBroker theirs = broker(921, "B21", "b-21");
        StatsSubscriptionDAO dao = DaoFactory.getStatsSubscriptionDao();
        WmbiStatsSubscription first = new WmbiStatsSubscription();
        first.setWmbi_broker_id(ours.getWmbi_broker_id());
        first.setSubscription_tp(1);
        dao.insert(first, USER);
        WmbiStatsSubscription other = new WmbiStatsSubscription();
        other.setWmbi_broker_id(theirs.getWmbi_broker_id());
        dao.insert(other, USER);

        assertEquals(List.of(first), dao.findStatsSubscriptionsByCompany(920L));
        assertEquals(List.of(other), dao.findStatsSubscriptionsByBroker(theirs.getWmbi_broker_id()));
        assertEquals(2, dao.findAllByIdIn(new Long[] {first.getWmbi_stats_subscription_id(),
                other.getWmbi_stats_subscription_id()}).size());
    }

    @Test
    void snapshotsAreDeletedByAgeAndByBroker() throws CommandException {
        WmbiBroker broker = broker(930, "B30", "b-30");
        WmbiBroker kept = broker(930, "B31", "b-31");
        SnapshotDAO dao = DaoFactory.getSnapshotDao();
        long now = System.currentTimeMillis();
        WmbiSnapshot old = snapshot(dao, broker, now - 3 * 86_400_000L);
        WmbiSnapshot recent = snapshot(dao, broker, now);
        WmbiSnapshot otherBroker = snapshot(dao, kept, now);
        assertEquals(old, dao.findBrokerSnapshotByStartTm(broker.getWmbi_broker_id(), old.getStart_tm()));

        dao.deleteAllSnapshotsOlderThan(86_400_000L);
        assertNull(dao.findByPK(old.getWmbi_snapshot_id()));
        assertEquals(recent, dao.findByPK(recent.getWmbi_snapshot_id()));

        dao.deleteSnapshotsByBroker(broker.getWmbi_broker_id());
        assertNull(dao.findByPK(recent.getWmbi_snapshot_id()));
        assertEquals(otherBroker, dao.findByPK(otherBroker.getWmbi_snapshot_id()));
    }

    private static WmbiSnapshot snapshot(SnapshotDAO dao, WmbiBroker broker, long startTm) throws CommandException {
        WmbiSnapshot snapshot = new WmbiSnapshot();
        snapshot.setWmbi_broker_id(broker.getWmbi_broker_id());
        snapshot.setStart_tm(startTm);
        return dao.insert(snapshot, USER);
    }
}
