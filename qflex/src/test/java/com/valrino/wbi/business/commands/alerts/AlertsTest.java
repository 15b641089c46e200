/*
 * Tests alert triggers and alert texts for monitors of company 62. Each of the four flow triggers
 * returns true only for flow 9, where one statistic with its counter set exists. It then puts
 * exactly that statistic into the shared map under FLOW_STATS. For a flow without statistics, or
 * with all counters left unset, the trigger returns false. BrokerDownTrigger is checked against a
 * running and then a stopped BrokerStandIn, reached through the host and port of a queue manager.
 * The last test expands %brk_nm, %eg_nm and %flow_nm with ExpressionService.
 */
package com.valrino.wbi.business.commands.alerts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valrino.qflex.TestDatabase;
import com.valrino.qflex.business.commands.alerts.triggers.ConditionTrigger;
import com.valrino.qflex.business.daos.DaoFactory;
import com.valrino.qflex.business.commands.QflexUser;
import com.valrino.qflex.data.Monitor;
import com.valrino.qflex.service.expression.ExpressionService;
import com.valrino.qflex.data.Qmanager;
import com.valrino.qflex.data.WmbiBroker;
import com.valrino.qflex.data.WmbiExecGroup;
import com.valrino.qflex.data.WmbiFlow;
import com.valrino.qflex.statistics.data.Alert;
import com.valrino.qflex.statistics.data.WmbiFlowStat;
import com.valrino.stubs.broker.BrokerStandIn;
import com.valrino.wbi.business.commands.alerts.triggers.AbstractFlowTrigger;
import com.valrino.wbi.business.commands.alerts.triggers.BrokerDownTrigger;
import com.valrino.wbi.business.commands.alerts.triggers.FlowAggregateTimeoutTrigger;
import com.valrino.wbi.business.commands.alerts.triggers.FlowBackedOutTrigger;
import com.valrino.wbi.business.commands.alerts.triggers.FlowHasMqErrorsTrigger;
import com.valrino.wbi.business.commands.alerts.triggers.FlowHasMsgErrorsTrigger;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

import org.junit.jupiter.api.Test;

class AlertsTest {

    /**
     * Company 62 matches the company id of the statistics written in the first test; the triggers
     * are checked against this monitor.
     */
    private static Monitor monitor(Object monitored) {
        Monitor monitor = new Monitor();
        monitor.setCompany_id(62L);
        monitor.setPolling_interval(5);
        monitor.setMonitorObject(monitored);
        return monitor;
    }

    private static WmbiFlow flow(long id) {
        WmbiFlow flow = new WmbiFlow();
        flow.setWmbi_flow_id(id);
        flow.setFlow_nm("Flow" + id);
        return flow;
    }

    @Test
    void flowTriggersShareOnlyTheStatisticsThatMeetTheirCondition() throws Exception {
        TestDatabase.start();
        // Each statistic sets a different counter, so each trigger's condition matches exactly one
        // of the four.
        WmbiFlowStat backout = new WmbiFlowStat().setBackouts(1);
        WmbiFlowStat mqError = new WmbiFlowStat().setMqErrs(2);
        WmbiFlowStat msgError = new WmbiFlowStat().setMsgsWErrs(3);
        WmbiFlowStat timeout = new WmbiFlowStat().setAggregMsgTimeouts(4);
        for (WmbiFlowStat stat : List.of(backout, mqError, msgError, timeout)) {
            DaoFactory.getStatisticsService().insertFlowStat(stat.setUuid(UUID.randomUUID()).setWmbiFlowId(9).setCompanyId(62));
        }
        // Flow 12 gets a statistic with no counter set, so it exists but should fire no trigger.
        DaoFactory.getStatisticsService().insertFlowStat(new WmbiFlowStat().setUuid(UUID.randomUUID()).setWmbiFlowId(12).setCompanyId(62));
        // Each trigger is paired with the getter of the counter it watches; the order of Map.of
        // entries does not matter to the loop.
        Map<ConditionTrigger, Function<WmbiFlowStat, Long>> triggers = Map.of(
                new FlowBackedOutTrigger(), WmbiFlowStat::getBackouts,
                new FlowHasMqErrorsTrigger(), WmbiFlowStat::getMqErrs,
                new FlowHasMsgErrorsTrigger(), WmbiFlowStat::getMsgsWErrs,
                new FlowAggregateTimeoutTrigger(), WmbiFlowStat::getAggregMsgTimeouts);

        for (Map.Entry<ConditionTrigger, Function<WmbiFlowStat, Long>> trigger : triggers.entrySet()) {
            Map<String, Object> shared = new HashMap<>();
            assertTrue(trigger.getKey().check(monitor(flow(9)), shared));
            // The statistics that met the condition are handed on through the shared map under
            // this key.
            List<?> stats = (List<?>) shared.get(AbstractFlowTrigger.FLOW_STATS);
            assertEquals(1, stats.size());
            // The one statistic shared must be the one whose watched counter is above zero, for
            // example backouts 1 for FlowBackedOutTrigger.
            assertTrue(trigger.getValue().apply((WmbiFlowStat) stats.get(0)) > 0);

            Map<String, Object> none = new HashMap<>();
            assertFalse(trigger.getKey().check(monitor(flow(10)), none));
            // When nothing matches, nothing is put into the map.
            assertTrue(none.isEmpty());
            assertFalse(trigger.getKey().check(monitor(flow(12)), new HashMap<>()));
        }
    }

    @Test
    void aBrokerIsDownWhenItCannotBeReachedThroughItsQueueManager() throws Exception {
        TestDatabase.start();
        // Port 0 lets the system choose a free port. With null credentials no Authorization header
        // is needed, and the path is relative to the working directory.
        BrokerStandIn standIn = new BrokerStandIn(new File("../stubs/broker/topology.json"), 0, null);
        standIn.start();
        Qmanager qmanager = new Qmanager();
        qmanager.setHost_nm("127.0.0.1");
        qmanager.setPort(standIn.getPort());
        DaoFactory.getQmanagerDao().insert(qmanager, QflexUser.QFLEX_ANON_USER);
        WmbiBroker broker = new WmbiBroker();
        // The broker is tied to the server only through the queue manager's id; host and port come
        // from that queue manager row.
        broker.setQmanager_id(qmanager.getQmanager_id());

        // While the server answers, the broker is not down.
        assertFalse(new BrokerDownTrigger().check(monitor(broker), new HashMap<>()));
        standIn.stop();
        // After stop, the same monitor reports the broker down.
        assertTrue(new BrokerDownTrigger().check(monitor(broker), new HashMap<>()));
    }

    @Test
    void alertTextsNameTheMonitoredBrokerOrFlow() {
        WmbiBroker broker = new WmbiBroker();
        broker.setBroker_nm("B1");
        WmbiExecGroup group = new WmbiExecGroup();
        group.setExec_group_nm("EG1");
        WmbiFlow flow = flow(11);
        flow.setExecGroup(group);
        String text = "%brk_nm/%eg_nm/%flow_nm";

        // A flow with no exec group gives empty broker and group names, leaving only the slashes.
        assertEquals("//Flow11", getText(monitor(flow(11)), text));
        // The group has no broker set, so only the broker part stays empty.
        assertEquals("/EG1/Flow11", getText(monitor(flow), text));
        // For a broker monitor, the group and flow placeholders become empty.
        assertEquals("B1//", getText(monitor(broker), text));
    }

    private static String getText(Monitor monitor, String text) {
        // The first ExpressionService bean is used, with an empty shared map and a new Alert.
        return DaoFactory.getBeansOfType(ExpressionService.class).iterator().next().getText(monitor, text, new HashMap<>(), new Alert());
    }
}
