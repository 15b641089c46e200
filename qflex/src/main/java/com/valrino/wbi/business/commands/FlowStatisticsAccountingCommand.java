/*
 * Stores one batch of broker statistics-accounting data, using only the first entry of its flow
 * list. execute looks up the broker by UUID, then finds or creates the execution group and flow
 * rows. When the subscription id resolves to a row, it saves a snapshot and a flow stat. It then
 * walks nodes and their terminals, finding or creating each row and saving their stats, and saves
 * thread stats if the subscription asks for them. Without a subscription, nodes and terminals are
 * still registered but no stat rows are written.
 */
package com.valrino.wbi.business.commands;

import com.valrino.qflex.business.commands.QflexCommand;
import com.valrino.qflex.business.daos.DaoFactory;
import com.valrino.qflex.data.WmbiBroker;
import com.valrino.qflex.data.WmbiExecGroup;
import com.valrino.qflex.data.WmbiFlow;
import com.valrino.qflex.data.WmbiNode;
import com.valrino.qflex.data.WmbiSnapshot;
import com.valrino.qflex.data.WmbiStatsSubscription;
import com.valrino.qflex.data.WmbiTerminal;
import com.valrino.qflex.data.enums.YesNoTypeEnum;
import com.valrino.qflex.statistics.data.WmbiFlowStat;
import com.valrino.qflex.statistics.data.WmbiNodeStat;
import com.valrino.qflex.statistics.data.WmbiTerminalStat;
import com.valrino.qflex.statistics.data.WmbiThreadStat;
import com.valrino.qflex.util.QflexLoggerFactory;
import com.valrino.wbi.business.commands.execgroups.CreateExecGroupCommand;
import com.valrino.wbi.business.commands.flows.CreateFlowCommand;
import com.valrino.wbi.business.commands.flows.CreateFlowStatCommand;
import com.valrino.wbi.business.commands.flows.CreateThreadStatCommand;
import com.valrino.wbi.business.commands.nodes.CreateNodeCommand;
import com.valrino.wbi.business.commands.nodes.CreateNodeStatCommand;
import com.valrino.wbi.business.commands.snapshots.CreateSnapshotCommand;
import com.valrino.wbi.business.commands.terminals.CreateTerminalCommand;
import com.valrino.wbi.business.commands.terminals.CreateTerminalStatCommand;
import com.valrino.wbi.business.daos.BrokerDAO;
import com.valrino.wbi.business.daos.ExecGroupDAO;
import com.valrino.wbi.business.daos.FlowDAO;
import com.valrino.wbi.business.daos.NodeDAO;
import com.valrino.wbi.business.daos.StatsSubscriptionDAO;
import com.valrino.wbi.business.daos.TerminalDAO;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Iterator;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.valrino.api.command.CommandException;
import org.valrino.api.mb.MbMessageFlowStatistics;
import org.valrino.api.mb.MbNodeStatistics;
import org.valrino.api.mb.MbStatisticsAccounting;
import org.valrino.api.mb.MbTerminalStatistics;
import org.valrino.api.mb.MbThreadStatistics;

public class FlowStatisticsAccountingCommand  extends QflexCommand {
	
    /**
     * Substituted for a blank start or end time, so the date-plus-time string still matches
     * DATE_FMT and resolves to midnight.
     */
    public static final String DEFAULT_TIME = "00:00:00";
	
	private MbStatisticsAccounting flowStatsAccounting;
	/**
	 * Resolved on every execute; the row's node-level and thread-level flags decide which stat
	 * kinds are written.
	 */
	private long wmbiStatsSubscriptionId;
	
	private BrokerDAO brokerDao;
	private ExecGroupDAO execGroupDao;
	private FlowDAO flowDao;
	private NodeDAO nodeDao;
	private TerminalDAO terminalDao;
	private StatsSubscriptionDAO statsSubscriptionDao;
	
	/**
	 * The pattern has whole seconds only, so createSnapshot must strip any fractional part first.
	 * Parsed values are turned into epoch millis with a UTC offset.
	 */
	private static final DateTimeFormatter DATE_FMT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneId.of("GMT"));
	/**
	 * Copied onto every stat record built here.
	 */
	private final long companyId;
	
	public FlowStatisticsAccountingCommand(long companyId, MbStatisticsAccounting flowStatsAccounting, long wmbiStatsSubscriptionId) {
		this.brokerDao = DaoFactory.getBrokerDao();
		this.execGroupDao = DaoFactory.getExecGroupDao();
		this.flowDao = DaoFactory.getFlowDao();
		this.nodeDao = DaoFactory.getNodeDao();
		this.terminalDao = DaoFactory.getTerminalDao();
		this.statsSubscriptionDao = DaoFactory.getStatsSubscriptionDao();
		this.companyId = companyId;
		this.flowStatsAccounting = flowStatsAccounting;
		this.wmbiStatsSubscriptionId = wmbiStatsSubscriptionId;
	}
	
	/**
	 * Only the first flow entry is read. An empty list makes the call do nothing.
	 */
	public void execute() throws CommandException {
		Iterator<MbMessageFlowStatistics> flowIter = flowStatsAccounting.getFlows().iterator();
		if (flowIter.hasNext()) {
			MbMessageFlowStatistics flowStats = flowIter.next();
			WmbiBroker broker = getBroker(flowStats);
			WmbiExecGroup execGroup = getExecGroup(broker, flowStats);
			WmbiFlow flow = getFlow(execGroup, flowStats);
            WmbiStatsSubscription sub = statsSubscriptionDao.findByPK(wmbiStatsSubscriptionId);
            // Stays null when there is no subscription. Every stat-creating call below is guarded
            // by sub != null, so the null snapshot is never passed on.
            WmbiSnapshot snapshot = null;
            if(sub != null) {
    			snapshot = createSnapshot(broker, flowStats);
    			createFlowStat(snapshot, broker, flow, execGroup, flowStats);
            }
			// With no subscription this loop only makes sure node and terminal rows exist. With
			// one, it runs only when node level is YES.
			if ((sub == null) || (YesNoTypeEnum.YES_TYPE.equals(sub.getNodeLevel()))) {
				for (MbNodeStatistics nodeStats : flowStatsAccounting.getNodes()) {
					WmbiNode node = getFlowNode(flow, nodeStats);
					if(sub != null) 
						createNodeStat(snapshot, broker, flow, execGroup, node, nodeStats);
					// Terminals are resolved under the node just found or created, so the node row
					// must be handled first.
					for (MbTerminalStatistics terminalStats : nodeStats.getTerminals()) {
						WmbiTerminal terminal = getNodeTerminal(node, terminalStats);
						if(sub != null) 
							createTerminalStat(snapshot, broker, flow, execGroup, terminal, terminalStats);
					}
				}
			}
			// Thread stats need both a subscription and a thread level of YES. A subscription row
			// alone is not enough.
			if ((sub != null) && (YesNoTypeEnum.YES_TYPE.equals(sub.getThreadLevel()))) {
				for (MbThreadStatistics threadStats : flowStatsAccounting.getThreads()) {
					createThreadStat(snapshot, broker, flow, execGroup, threadStats);
				}
			}
		}
	}

	/**
	 * A pure lookup by the broker UUID carried in the flow stats; no broker row is created here.
	 */
	protected WmbiBroker getBroker(MbMessageFlowStatistics flowStat) throws CommandException {
		return brokerDao.findBrokerByUUID(flowStat.getBrokerUUID());
	}

	/**
	 * Keyed by broker id plus execution-group UUID. When nothing matches, it fills a new group
	 * from the flow stats, runs the create command under the current user, and returns that same
	 * object.
	 */
	protected WmbiExecGroup getExecGroup(WmbiBroker broker, MbMessageFlowStatistics flowStat) throws CommandException {
		WmbiExecGroup execGroup = execGroupDao.findBrokerExecGroupByUUID(broker.getWmbi_broker_id(), flowStat.getExecutionGroupUUID());
		if (execGroup == null) {
			execGroup = new WmbiExecGroup();
			execGroup.setExec_group_nm(flowStat.getExecutionGroupName());
			execGroup.setUuid(flowStat.getExecutionGroupUUID());
			execGroup.setWmbi_broker_id(broker.getWmbi_broker_id());
			CreateExecGroupCommand cmd = new CreateExecGroupCommand(execGroup);
			cmd.setUser(getUser());
			cmd.run();
		}
		return execGroup;
	}
	
	/**
	 * Keyed by execution-group id and flow name, not by a UUID. A flow with a new name gets its
	 * own row.
	 */
	protected WmbiFlow getFlow(WmbiExecGroup execGroup, MbMessageFlowStatistics flowStat) throws CommandException {
        WmbiFlow flow = flowDao.findExecGroupFlowByName(execGroup.getWmbi_exec_group_id(), flowStat.getMessageFlowName());
		if (flow == null) {
			flow = new WmbiFlow();
			flow.setFlow_nm(flowStat.getMessageFlowName());
			flow.setWmbi_exec_group_id(execGroup.getWmbi_exec_group_id());
			CreateFlowCommand cmd = new CreateFlowCommand(flow);
			cmd.setUser(getUser());
			cmd.run();
		}
		return flow;
	}
	
	/**
	 * Keyed by flow id and node label. The node type is written only when the row is created, so
	 * later type changes are not reflected.
	 */
	protected WmbiNode getFlowNode(WmbiFlow flow, MbNodeStatistics nodeStat) throws CommandException {
        WmbiNode node = nodeDao.findFlowNodeByName(flow.getWmbi_flow_id(), nodeStat.getLabel());
		if (node == null) {
			node = new WmbiNode();
			node.setNode_nm(nodeStat.getLabel());
			node.setWmbi_flow_id(flow.getWmbi_flow_id());
			node.setNode_tp(nodeStat.getType());
			CreateNodeCommand cmd = new CreateNodeCommand(node);
			cmd.setUser(getUser());
			cmd.run();
		}
		return node;
	}
	
	/**
	 * Keyed by node id and terminal label. Unlike the other lookups, a newly created terminal is
	 * taken back from the command, not from the object built here.
	 */
	protected WmbiTerminal getNodeTerminal(WmbiNode node, MbTerminalStatistics terminalStat) throws CommandException {
        WmbiTerminal terminal = terminalDao.findNodeTerminalByName(node.getWmbi_node_id(), terminalStat.getLabel());
		if (terminal == null) {
			terminal = new WmbiTerminal();
			terminal.setTerminal_nm(terminalStat.getLabel());
			terminal.setTerminal_tp(terminalStat.getType());
			terminal.setWmbi_node_id(node.getWmbi_node_id());
			CreateTerminalCommand cmd = new CreateTerminalCommand(terminal);
			cmd.setUser(getUser());
			cmd.run();
			terminal = cmd.getTerminal();
		}
		return terminal;
	}

	/**
	 * Rewrites the flow stats' start and end time strings in place before parsing them. For
	 * example, a time of 12:30:45.123 becomes 12:30:45, and a blank time becomes 00:00:00.
	 */
	protected WmbiSnapshot createSnapshot(WmbiBroker broker, MbMessageFlowStatistics flowStat) throws CommandException {
		WmbiSnapshot snapshot = new WmbiSnapshot();
		snapshot.setWmbi_broker_id(broker.getWmbi_broker_id());
		
		// Drop fractional seconds; blank times fall back to midnight
		int  dotPos = StringUtils.isBlank(flowStat.getEndTime()) ? -1 : flowStat.getEndTime().indexOf('.');
		if (StringUtils.isBlank(flowStat.getEndTime())) {
			flowStat.setEndTime(DEFAULT_TIME);
		} else if (dotPos != -1) {
			flowStat.setEndTime(flowStat.getEndTime().substring(0, dotPos));
		}
		
		dotPos = StringUtils.isBlank(flowStat.getStartTime()) ? -1 : flowStat.getStartTime().indexOf('.');
		if (StringUtils.isBlank(flowStat.getStartTime())) {
			flowStat.setStartTime(DEFAULT_TIME);
		} else if (dotPos != -1) {
			flowStat.setStartTime(flowStat.getStartTime().substring(0, dotPos));
		}
		
		try {
			// The stored date and trimmed time are joined with one space to fit the yyyy-MM-dd
			// HH:mm:ss pattern.
			long ms = LocalDateTime.from(DATE_FMT.parse(flowStat.getEndDate() + " " + flowStat.getEndTime()))
                    .toInstant(ZoneOffset.UTC).toEpochMilli();
			snapshot.setEnd_tm(ms);
		}
		catch (DateTimeParseException e) {
			// A malformed date or time is logged as a warning and replaced by the current clock.
			// The snapshot is still saved, and start and end fall back independently.
			QflexLoggerFactory.WMBI_LOGGER.warn(e.getMessage(), e);
			snapshot.setEnd_tm(System.currentTimeMillis());
		}
		try {
			long ms = LocalDateTime.from(DATE_FMT.parse(flowStat.getStartDate() + " " + flowStat.getStartTime()))
                    .toInstant(ZoneOffset.UTC).toEpochMilli();
			snapshot.setStart_tm(ms);
		}
		catch (DateTimeParseException e) {
			QflexLoggerFactory.WMBI_LOGGER.warn(e.getMessage(), e);
			snapshot.setStart_tm(System.currentTimeMillis());
		}
		CreateSnapshotCommand cmd = new CreateSnapshotCommand(snapshot);
		cmd.setUser(getUser());
		// The snapshot handed back is the one held by the executed command. Its snapshot id is
		// then stamped on every stat in this batch.
		cmd = (CreateSnapshotCommand) cmd.run();
		return cmd.getSnapshot();
	}

	// Deterministic name-based UUID built from the stat kind and its identifying ids
	protected static UUID statIdentity(String kind, long... parts) {
		// Builds a name such as flow:7:42 for kind flow with ids 7 and 42, then hashes its UTF-8
		// bytes into a version-3 UUID. The same kind and ids always yield the same UUID.
		StringBuilder sb = new StringBuilder(kind);
		for (long part : parts)
			sb.append(':').append(part);
		return UUID.nameUUIDFromBytes(sb.toString().getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * The UUID comes from the flow id and snapshot id. Flow, execution-group and broker names are
	 * copied in beside their ids. The execution-group id is read from the flow and the broker id
	 * from the snapshot. The method returns the object it built, not anything read back from the
	 * command.
	 */
	protected WmbiFlowStat createFlowStat(WmbiSnapshot snapshot, WmbiBroker broker, WmbiFlow flow, WmbiExecGroup execGroup, MbMessageFlowStatistics flowStat) throws CommandException {
		WmbiFlowStat stat = new WmbiFlowStat()
				.setUuid(statIdentity("flow", flow.getWmbi_flow_id(), snapshot.getWmbi_snapshot_id()))
				.setWmbiFlowId(flow.getWmbi_flow_id())
				.setWmbiFlowName(flow.getFlow_nm())
				.setAccountOrigin(flowStat.getAccountingOrigin())
				.setAggregMsgTimeouts(flowStat.getTotalNumberOfTimeOutsWaitingForRepliesToAggregateMessages())
				.setBackouts(flowStat.getTotalNumberOfBackouts())
				.setCommits(flowStat.getTotalNumberOfCommits())
				.setErrsProcessMsgs(flowStat.getTotalNumberOfErrorsProcessingMessages())
				.setMaxCpuTm(flowStat.getMaximumCPUTime())
				.setMaxElapsedTm(flowStat.getMaximumElapsedTime())
				.setMaxThreads(flowStat.getTimesMaximumNumberofThreadsReached())
				.setMinCpuTm(flowStat.getMinimumCPUTime())
				.setMinElapsedTm(flowStat.getMinimumElapsedTime())
				.setMqErrs(flowStat.getTotalNumberOfMQErrors())
				.setMsgsWErrs(flowStat.getTotalNumberOfMessagesWithErrors())
				.setPoolThreads(flowStat.getNumberOfThreadsInPool())
				.setWmbiSnapshotId(snapshot.getWmbi_snapshot_id())
				.setWmbiExecGroupId(flow.getWmbi_exec_group_id())
				.setWmbiExecGroupName(execGroup.getExec_group_nm())
				.setWmbiBrokerId(snapshot.getWmbi_broker_id()) 
				.setWmbiBrokerName(broker.getBroker_nm())
				.setCompanyId(companyId);
		CreateFlowStatCommand cmd = new CreateFlowStatCommand(stat);
		cmd.setUser(getUser());
		cmd.run();
		return stat;
	}

	/**
	 * Unlike the flow stat, this record also carries the snapshot's start and end millis. Its UUID
	 * comes from the node id and snapshot id.
	 */
	protected WmbiNodeStat createNodeStat(WmbiSnapshot snapshot, WmbiBroker broker, WmbiFlow flow, WmbiExecGroup execGroup, WmbiNode node, MbNodeStatistics nodeStat) throws CommandException {
		WmbiNodeStat stat = new WmbiNodeStat()
				.setUuid(statIdentity("node", node.getWmbi_node_id(), snapshot.getWmbi_snapshot_id()))
				.setWmbiNodeId(node.getWmbi_node_id())
				.setWmbiNodeName(node.getNode_nm())
				.setCpuTm(nodeStat.getTotalCPUTime())
				.setElapsedTm(nodeStat.getTotalElapsedTime())
				.setInTerminals(nodeStat.getNumberOfInputTerminals())
				.setMaxCpuTm(nodeStat.getMaximumCPUTime())
				.setMaxElapsedTm(nodeStat.getMaximumElapsedTime())
				.setMinCpuTm(nodeStat.getMinimumCPUTime())
				.setMinElapsedTm(nodeStat.getMinimumElapsedTime())
				.setOutTerminals(nodeStat.getNumberOfOutputTerminals())
				.setWmbiSnapshotId(snapshot.getWmbi_snapshot_id())
				.setInvocations(nodeStat.getCountOfInvocations())
				.setSnapshotStartTm(snapshot.getStart_tm())
				.setSnapshotEndTm(snapshot.getEnd_tm())
				.setWmbiFlowId(node.getWmbi_flow_id()) 
				.setWmbiFlowName(flow.getFlow_nm())
				.setWmbiBrokerId(broker.getWmbi_broker_id())
				.setWmbiBrokerName(broker.getBroker_nm())
				.setWmbiExecGroupId(execGroup.getWmbi_exec_group_id())
				.setWmbiExecGroupName(execGroup.getExec_group_nm())
				.setCompanyId(companyId);
		CreateNodeStatCommand cmd = new CreateNodeStatCommand(stat);
		cmd.setUser(getUser());
		cmd.run();
		return stat;
	}

	/**
	 * Keyed by terminal id and snapshot id. Only the invocation count is taken from the broker
	 * data; the rest is copied from the resolved rows and snapshot.
	 */
	protected WmbiTerminalStat createTerminalStat(WmbiSnapshot snapshot, WmbiBroker broker, WmbiFlow flow, WmbiExecGroup execGroup, WmbiTerminal terminal, MbTerminalStatistics terminalStat) throws CommandException {
		WmbiTerminalStat stat = new WmbiTerminalStat()
				.setUuid(statIdentity("terminal", terminal.getWmbi_terminal_id(), snapshot.getWmbi_snapshot_id()))
				.setWmbiBrokerId(broker.getWmbi_broker_id())
				.setWmbiBrokerName(broker.getBroker_nm())
				.setWmbiFlowId(flow.getWmbi_flow_id())
				.setWmbiFlowName(flow.getFlow_nm())
				.setWmbiExecGroupId(execGroup.getWmbi_exec_group_id())
				.setWmbiExecGroupName(execGroup.getExec_group_nm())
				.setWmbiTerminalId(terminal.getWmbi_terminal_id())
				.setWmbiTerminalName(terminal.getTerminal_nm())
				.setInvocations(terminalStat.getCountOfInvocations())
				.setWmbiSnapshotId(snapshot.getWmbi_snapshot_id())
				.setSnapshotStartTm(snapshot.getStart_tm())
				.setSnapshotEndTm(snapshot.getEnd_tm())
				.setCompanyId(companyId);
		CreateTerminalStatCommand cmd = new CreateTerminalStatCommand(stat);
		cmd.setUser(getUser());
		cmd.run();
		return stat;
	}

	/**
	 * The UUID adds the thread number to the flow and snapshot ids. For flow 7, snapshot 42 and
	 * thread 3 the name is thread:7:42:3. A null thread number counts as 0 in the UUID, while
	 * setSeqNo receives the raw value.
	 */
	protected WmbiThreadStat createThreadStat(WmbiSnapshot snapshot, WmbiBroker broker, WmbiFlow flow, WmbiExecGroup execGroup, MbThreadStatistics threadStat) throws CommandException {
		WmbiThreadStat stat = new WmbiThreadStat()
				.setUuid(statIdentity("thread", flow.getWmbi_flow_id(), snapshot.getWmbi_snapshot_id(), threadStat.getThreadNumber() == null ? 0L : threadStat.getThreadNumber().longValue()))
				.setWmbiFlowId(flow.getWmbi_flow_id())
				.setWmbiFlowName(flow.getFlow_nm())
				.setCpuTm(threadStat.getTotalCPUTime())
				.setCpuTmWaitInMsg(threadStat.getCpuTimeWaitingForInputMessage())
				.setElapsedTm(threadStat.getTotalElapsedTime())
				.setElapsedTmWaitInMsg(threadStat.getElapsedTimeWaitingForInputMessage())
				.setInMsgs(threadStat.getTotalNumberOfInputMessages())
				.setInMsgsSize(threadStat.getTotalSizeOfInputMessages())
				.setMaxInMsgsSize(threadStat.getMaximumSizeOfInputMessages())
				.setMinInMsgsSize(threadStat.getMinimumSizeOfInputMessages())
				.setSeqNo(threadStat.getThreadNumber())
				.setWmbiSnapshotId(snapshot.getWmbi_snapshot_id())
				.setSnapshotStartTm(snapshot.getStart_tm())
				.setSnapshotEndTm(snapshot.getEnd_tm())
				.setWmbiBrokerId(snapshot.getWmbi_broker_id())
				.setWmbiBrokerName(broker.getBroker_nm())
				.setWmbiExecGroupId(flow.getWmbi_exec_group_id())
				.setWmbiExecGroupName(execGroup.getExec_group_nm())
				.setCompanyId(companyId);
		CreateThreadStatCommand cmd = new CreateThreadStatCommand(stat);
		cmd.setUser(getUser());
		cmd.run();
		return stat;
	}
}
