package com.valrino.wbi.business.commands;

import com.valrino.qflex.business.commands.QflexCommand;
import com.valrino.qflex.business.commands.QflexUser;
import com.valrino.qflex.business.daos.DaoFactory;
import com.valrino.qflex.data.WmbiBroker;
import com.valrino.qflex.data.WmbiExecGroup;
import com.valrino.qflex.data.WmbiFlow;
import com.valrino.qflex.data.enums.BrokerVersionEnum;
import com.valrino.qflex.util.IBMMbUtil;
import com.valrino.qflex.util.QflexLoggerFactory;
import com.valrino.wbi.ace.AceAdminClient;
import com.valrino.wbi.business.daos.ExecGroupDAO;
import com.valrino.wbi.business.daos.FlowDAO;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.valrino.api.command.CommandException;
import org.valrino.api.mb.MbExecGroup;
import org.valrino.api.mb.MbMessageBroker;
import org.valrino.api.mb.MbMessageBrokerManager;
import org.valrino.api.mb.MbMessageFlow;
import org.valrino.api.mq.MqException;

/**
 * Command that populates broker/eg/flow hierarchy from broker
 *
 */
public class WmbiTopologyDiscoveryCommand extends QflexCommand {
	
	private WmbiBroker broker;
	
	private ExecGroupDAO execGroupDao = DaoFactory.getExecGroupDao();
	private FlowDAO flowDao = DaoFactory.getFlowDao();

	/** Maximum length of a flow uuid produced by REST discovery. */
	private static final int FLOW_UUID_MAX = 48;

	/**
	 * The broker must be non-null, because execute reads its name and version before doing
	 * anything else.
	 */
	public WmbiTopologyDiscoveryCommand(WmbiBroker broker) {
		this.broker = broker;
	}

	@Override
	public void execute() throws CommandException {
		QflexLoggerFactory.WMBI_LOGGER.info("Populating topology information for Broker [{}]", broker.getBroker_nm());
		
		// Brokers whose version uses the REST admin interface are discovered over the REST API
		if (BrokerVersionEnum.fromString(broker.getBroker_version()).isRestAdmin()) {
			discoverOverRestApi();
			return;
		}
		
		// mbBroker stays null when the manager is not connected or the topology call throws, so
		// nothing is written to the database.
		MbMessageBroker mbBroker = null;
		MbMessageBrokerManager mbManager = IBMMbUtil.createMbMessageBrokerManager(broker);
		
		try {
			if(mbManager.isConnected()) {
				mbBroker = mbManager.getBrokerTopology();
			}
			else {
				QflexLoggerFactory.WMBI_LOGGER.error("Cannot connect to broker [{}, {}]", broker.getBroker_nm(), broker.getUuid());
			}
		}
		catch(MqException e) {
			QflexLoggerFactory.MQ_LOGGER.error(e.getMessage(), e);
		}
		
		// A failed connection or MqException is only logged. The command still returns normally
		// rather than throwing.
		if(mbBroker != null) {
			List<MbExecGroup> execGroups = mbBroker.getExecGroups();
			for(MbExecGroup mbExecGroup: execGroups) {
				WmbiExecGroup execGroup = execGroupDao.findBrokerExecGroupByUUID(broker.getWmbi_broker_id(), mbExecGroup.getExecGroupUuid());
				
				if(execGroup == null) {
					// Try to lookup by name 
					execGroup = execGroupDao.findBrokerExecGroupByName(broker.getWmbi_broker_id(), mbExecGroup.getExecGroupName());
				}

				// A new group is inserted only when neither the uuid nor the name lookup matches.
				// The returned object is kept because its exec group id is the parent key for the
				// flow lookups below.
				if(execGroup == null) {
					execGroup = IBMMbUtil.convertMbExecGroup(mbExecGroup);
					execGroup.setWmbi_broker_id(broker.getWmbi_broker_id());
					execGroup = execGroupDao.insert(execGroup, (QflexUser) getUser());
				}
				
				List<MbMessageFlow> flows = mbExecGroup.getMessageFlows();
				for(MbMessageFlow mbFlow: flows) {
					// Flows are matched by name within the exec group only. Existing flows are
					// never renamed; the only change made to them is filling in a blank uuid.
					WmbiFlow flow = flowDao.findExecGroupFlowByName(execGroup.getWmbi_exec_group_id(), mbFlow.getFlowName());
					if(flow == null) {
						flow = IBMMbUtil.convertMbMessageFlow(mbFlow);
						flow.setWmbi_exec_group_id(execGroup.getWmbi_exec_group_id());
						
						// Ensure it's not a blank flow. If we import the blank entries
						// it introduces invalid flows that end up in stats and alerts
						if(flow.getFlow_nm() != null && flow.getFlow_nm().trim().length() > 0) {
							flow = flowDao.insert(flow, (QflexUser) getUser());
						}
					}
					else if (StringUtils.isBlank(flow.getUuid())) {
						// this existing flow is missing a UUID, set it
						flow.setUuid(mbFlow.getFlowUuid());
						flow = flowDao.update(flow, (QflexUser) getUser());
					}
				}
			}
		}
		
	}

	/**
	 * Topology discovery over the admin REST API: each application becomes
	 * an exec group of the broker and its deployed flows become its flows.
	 * Uuids are composed from the broker uuid, application and flow names.
	 */
	private void discoverOverRestApi() throws CommandException {
		AceAdminClient client = new AceAdminClient(broker);
		Map<String, List<String>> topology;
		try {
			// If the call is interrupted or fails with IOException, the method returns without
			// writing anything and without throwing CommandException.
			topology = client.discoverTopology();
		} catch (InterruptedException e) {
			// Restore the interrupt status and stop this discovery quietly
			Thread.currentThread().interrupt();
			QflexLoggerFactory.WMBI_LOGGER.error("Topology refresh interrupted for broker [{}]",
					broker.getBroker_nm());
			return;
		} catch (IOException e) {
			QflexLoggerFactory.WMBI_LOGGER.error(
					"Topology refresh failed for broker [{}]: {}", broker.getBroker_nm(), e.getMessage());
			return;
		}
		for (Map.Entry<String, List<String>> application : topology.entrySet()) {
			String applicationName = application.getKey();
			// Exec groups are synthesized per (broker, application)
			String execGroupUuid = broker.getUuid() + "/" + applicationName;
			WmbiExecGroup execGroup = execGroupDao.findBrokerExecGroupByUUID(broker.getWmbi_broker_id(), execGroupUuid);
			if (execGroup == null) {
				execGroup = execGroupDao.findBrokerExecGroupByName(broker.getWmbi_broker_id(), applicationName);
			}
			if (execGroup == null) {
				execGroup = new WmbiExecGroup();
				execGroup.setWmbi_broker_id(broker.getWmbi_broker_id());
				execGroup.setExec_group_nm(applicationName);
				execGroup.setUuid(execGroupUuid);
				execGroup = execGroupDao.insert(execGroup, (QflexUser) getUser());
			}
			for (String flowName : application.getValue()) {
				// Blank names are skipped, as in the broker-topology path, so no empty flows get
				// inserted.
				if (StringUtils.isBlank(flowName)) {
					continue;
				}
				// Existing flows are left as they are here. Unlike the other path, a missing uuid
				// is not filled in.
				WmbiFlow flow = flowDao.findExecGroupFlowByName(execGroup.getWmbi_exec_group_id(), flowName);
				if (flow == null) {
					flow = new WmbiFlow();
					flow.setWmbi_exec_group_id(execGroup.getWmbi_exec_group_id());
					flow.setFlow_nm(flowName);
					// Composite key keeps uuid unique while flow_nm stays the bare flow name.
					// Limited to FLOW_UUID_MAX characters, keeping the tail of the key.
					flow.setUuid(trimToColumn(applicationName + "/" + flowName, FLOW_UUID_MAX));
					flowDao.insert(flow, (QflexUser) getUser());
				}
			}
		}
	}

	/**
	 * Returns the last max characters, so a 60-character key with max 48 loses its first 12
	 * characters. Null and values of max length or shorter come back unchanged.
	 */
	private static String trimToColumn(String value, int max) {
		return (value != null && value.length() > max) ? value.substring(value.length() - max) : value;
	}

}
