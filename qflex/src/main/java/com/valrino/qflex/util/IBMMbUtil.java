/*
 * Holds static helpers with no state. One builds a broker manager from the broker's linked queue
 * manager, looked up through DaoFactory. Two copy the name and uuid of a library exec group or
 * flow into the stored objects. One turns a stored subscription object back into a library object
 * according to its subscription type. The largest copies a published statistics record into
 * MbStatisticsAccounting: the flow, the nodes with their terminals, and the threads.
 */
package com.valrino.qflex.util;

import com.valrino.qflex.business.daos.DaoFactory;
import com.valrino.qflex.data.Qmanager;
import com.valrino.qflex.data.WmbiBroker;
import com.valrino.qflex.data.WmbiExecGroup;
import com.valrino.qflex.data.WmbiFlow;
import com.valrino.wbi.business.commands.stats.mqtt.type.FlowNodeStatisticsType;
import com.valrino.wbi.business.commands.stats.mqtt.type.MessageFlowStatisticsType;
import com.valrino.wbi.business.commands.stats.mqtt.type.NodeTerminalStatisticsType;
import com.valrino.wbi.business.commands.stats.mqtt.type.StatisticsAccountingType;
import com.valrino.wbi.business.commands.stats.mqtt.type.ThreadStatisticsType;

import org.valrino.api.command.CommandException;
import org.valrino.api.mb.MbExecGroup;
import org.valrino.api.mb.MbMessageBroker;
import org.valrino.api.mb.MbMessageBrokerManager;
import org.valrino.api.mb.MbMessageFlow;
import org.valrino.api.mb.MbMessageFlowStatistics;
import org.valrino.api.mb.MbNodeStatistics;
import org.valrino.api.mb.MbStatisticsAccounting;
import org.valrino.api.mb.MbTerminalStatistics;
import org.valrino.api.mb.MbThreadStatistics;
import org.valrino.api.mb.ibm.enums.SubscriptionTypeEnum;

/**
 * Converts between the stored broker objects and the broker library's objects.
 */
public final class IBMMbUtil {

    /**
     * No instances; every member is static.
     */
    private IBMMbUtil() {
    }

    /**
     * A manager of the broker reached through its linked queue manager (host, port, 1414 when
     * empty, channel and name). Without a linked queue manager it reaches nothing: it is not
     * connected.
     */
    public static MbMessageBrokerManager createMbMessageBrokerManager(WmbiBroker broker) throws CommandException {
        // A CommandException from the lookup propagates to the caller.
        Qmanager qmanager = DaoFactory.getQmanagerDao().findByPK(broker.getQmanager_id());
        if (qmanager == null) {
            // A blank queue manager keeps the manager constructible instead of failing here.
            qmanager = new Qmanager();
        }
        // The null check comes before any unboxing of the port, which a null port would otherwise
        // turn into a NullPointerException; a stored port of 1420 is passed as 1420.
        return new MbMessageBrokerManager(qmanager.getHost_nm(), qmanager.getPort() == null ? 1414 : qmanager.getPort(),
                qmanager.getChannel_nm(), qmanager.getQmanager_nm());
    }

    /** The exec group to store for the broker library's exec group: its name and uuid. */
    public static WmbiExecGroup convertMbExecGroup(MbExecGroup mbExecGroup) {
        // Only the name and uuid are set; the broker link and the other fields stay at their
        // defaults.
        WmbiExecGroup execGroup = new WmbiExecGroup();
        execGroup.setExec_group_nm(mbExecGroup.getExecGroupName());
        execGroup.setUuid(mbExecGroup.getExecGroupUuid());
        return execGroup;
    }

    /** The flow to store for the broker library's message flow: its name and uuid. */
    public static WmbiFlow convertMbMessageFlow(MbMessageFlow mbFlow) {
        // As with exec groups, only the name and uuid are copied.
        WmbiFlow flow = new WmbiFlow();
        flow.setFlow_nm(mbFlow.getFlowName());
        flow.setUuid(mbFlow.getFlowUuid());
        return flow;
    }

    /**
     * Turns the stored broker, exec group or flow of a subscription into the broker library's
     * object that its topic names are built from. An exec group needs its broker, a flow its exec
     * group with its broker; a missing object gives null.
     */
    public static Object convertSubscriptionObject(Object subscriptionObject, SubscriptionTypeEnum type) {
        // A null object returns before the switch, so the type is not read. A non-null object with
        // a null type throws a NullPointerException at the switch.
        if (subscriptionObject == null) {
            return null;
        }
        switch (type) {
            case BROKER_TYPE:
                // The object must match the type's class; otherwise the cast throws a
                // ClassCastException.
                return new MbMessageBroker(((WmbiBroker) subscriptionObject).getBroker_nm());
            case EXEC_GROUP_TYPE:
                return convertExecGroup((WmbiExecGroup) subscriptionObject);
            // Every type other than broker and exec group falls through to here and is treated as
            // a flow.
            default:
                WmbiFlow flow = (WmbiFlow) subscriptionObject;
                // The flow's exec group and that group's broker are dereferenced, so both must be
                // loaded. The second constructor argument is passed as null.
                return new MbMessageFlow(convertExecGroup(flow.getExecGroup()), null, flow.getFlow_nm());
        }
    }

    /**
     * Carries only names: the broker name and the exec group name, with no uuids.
     */
    private static MbExecGroup convertExecGroup(WmbiExecGroup execGroup) {
        return new MbExecGroup(new MbMessageBroker(execGroup.getBroker().getBroker_nm()), execGroup.getExec_group_nm());
    }

    /**
     * Turns one statistics record as the broker publishes it into the broker library's record. A
     * list that the record leaves out stays empty.
     */
    public static MbStatisticsAccounting convertStatisticsAccounting(StatisticsAccountingType record) {
        // At most one flow is added, and nodes and threads keep the order of the record.
        MbStatisticsAccounting result = new MbStatisticsAccounting();
        MessageFlowStatisticsType mf = record.getMessageFlow();
        // Without a message flow section the result has no flow entry.
        if (mf != null) {
            // The copy is field by field, so a field added on either side must be added here as
            // well.
            MbMessageFlowStatistics flow = new MbMessageFlowStatistics();
            flow.setBrokerUUID(mf.getBrokerUUID());
            flow.setExecutionGroupName(mf.getExecutionGroupName());
            flow.setExecutionGroupUUID(mf.getExecutionGroupUUID());
            flow.setMessageFlowName(mf.getMessageFlowName());
            flow.setStartDate(mf.getStartDate());
            flow.setStartTime(mf.getStartTime());
            flow.setEndDate(mf.getEndDate());
            flow.setEndTime(mf.getEndTime());
            flow.setAccountingOrigin(mf.getAccountingOrigin());
            flow.setMaximumElapsedTime(mf.getMaximumElapsedTime());
            flow.setMinimumElapsedTime(mf.getMinimumElapsedTime());
            flow.setMaximumCPUTime(mf.getMaximumCPUTime());
            flow.setMinimumCPUTime(mf.getMinimumCPUTime());
            flow.setNumberOfThreadsInPool(mf.getNumberOfThreadsInPool());
            flow.setTimesMaximumNumberofThreadsReached(mf.getTimesMaximumNumberofThreadsReached());
            flow.setTotalNumberOfMQErrors(mf.getTotalNumberOfMQErrors());
            flow.setTotalNumberOfMessagesWithErrors(mf.getTotalNumberOfMessagesWithErrors());
            flow.setTotalNumberOfErrorsProcessingMessages(mf.getTotalNumberOfErrorsProcessingMessages());
            flow.setTotalNumberOfTimeOutsWaitingForRepliesToAggregateMessages(
                    mf.getTotalNumberOfTimeOutsWaitingForRepliesToAggregateMessages());
            flow.setTotalNumberOfCommits(mf.getTotalNumberOfCommits());
            flow.setTotalNumberOfBackouts(mf.getTotalNumberOfBackouts());
            result.getFlows().add(flow);
        }
        // A null node list adds nothing, and each node is appended in record order.
        if (record.getNodes() != null) {
            for (FlowNodeStatisticsType n : record.getNodes()) {
                MbNodeStatistics node = new MbNodeStatistics();
                node.setLabel(n.getLabel());
                node.setType(n.getType());
                node.setTotalElapsedTime(n.getTotalElapsedTime());
                node.setMaximumElapsedTime(n.getMaximumElapsedTime());
                node.setMinimumElapsedTime(n.getMinimumElapsedTime());
                node.setTotalCPUTime(n.getTotalCPUTime());
                node.setMaximumCPUTime(n.getMaximumCPUTime());
                node.setMinimumCPUTime(n.getMinimumCPUTime());
                node.setCountOfInvocations(n.getCountOfInvocations());
                node.setNumberOfInputTerminals(n.getNumberOfInputTerminals());
                node.setNumberOfOutputTerminals(n.getNumberOfOutputTerminals());
                // A node whose terminal list is null is kept, with no terminals.
                if (n.getTerminalStatistics() != null) {
                    for (NodeTerminalStatisticsType t : n.getTerminalStatistics()) {
                        // Each terminal keeps only its label, type and count of invocations.
                        node.getTerminals().add(new MbTerminalStatistics(t.getLabel(), t.getType(), t.getCountOfInvocations()));
                    }
                }
                result.getNodes().add(node);
            }
        }
        // A null thread list adds nothing, and each thread is copied field by field in record
        // order.
        if (record.getThreadStatistics() != null) {
            for (ThreadStatisticsType t : record.getThreadStatistics()) {
                MbThreadStatistics thread = new MbThreadStatistics();
                thread.setThreadNumber(t.getThreadNumber());
                thread.setTotalNumberOfInputMessages(t.getTotalNumberOfInputMessages());
                thread.setTotalElapsedTime(t.getTotalElapsedTime());
                thread.setTotalCPUTime(t.getTotalCPUTime());
                thread.setCpuTimeWaitingForInputMessage(t.getCpuTimeWaitingForInputMessage());
                thread.setElapsedTimeWaitingForInputMessage(t.getElapsedTimeWaitingForInputMessage());
                thread.setTotalSizeOfInputMessages(t.getTotalSizeOfInputMessages());
                thread.setMaximumSizeOfInputMessages(t.getMaximumSizeOfInputMessages());
                thread.setMinimumSizeOfInputMessages(t.getMinimumSizeOfInputMessages());
                result.getThreads().add(thread);
            }
        }
        return result;
    }
}
