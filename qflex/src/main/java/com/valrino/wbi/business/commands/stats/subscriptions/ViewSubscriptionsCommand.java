/*
 * Builds the data for one company's subscriptions view. It loads the company's subscriptions and
 * brokers and fills each broker with its full tree of execution groups, flows, nodes and
 * terminals. It then finds each subscription's target object in that tree and derives the object's
 * topic name. Results are written back into the same transfer object that supplied the company id
 * and an optional new subscription. populateBrokers must run before findSubscriptionObject, which
 * only walks the lists that populateBrokers attaches.
 */
package com.valrino.wbi.business.commands.stats.subscriptions;

import com.valrino.qflex.business.commands.QflexCommand;
import com.valrino.qflex.business.daos.DaoFactory;
import com.valrino.qflex.data.WmbiBroker;
import com.valrino.qflex.data.WmbiExecGroup;
import com.valrino.qflex.data.WmbiFlow;
import com.valrino.qflex.data.WmbiNode;
import com.valrino.qflex.data.WmbiStatsSubscription;
import com.valrino.qflex.data.WmbiTerminal;
import com.valrino.qflex.util.DormUtil;
import com.valrino.qflex.util.IBMMbUtil;
import com.valrino.wbi.business.commands.stats.subscriptions.transferobjects.StatSubscriptionTO;
import com.valrino.wbi.business.commands.stats.subscriptions.transferobjects.ViewSubscriptionsTO;
import com.valrino.wbi.business.daos.BrokerDAO;
import com.valrino.wbi.business.daos.ExecGroupDAO;
import com.valrino.wbi.business.daos.FlowDAO;
import com.valrino.wbi.business.daos.NodeDAO;
import com.valrino.wbi.business.daos.StatsSubscriptionDAO;
import com.valrino.wbi.business.daos.TerminalDAO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.valrino.api.command.CommandException;
import org.valrino.api.mb.ibm.enums.SubscriptionTypeEnum;
import org.valrino.api.orm.RecordMetadata;
import org.valrino.api.orm.util.RecordUtil;

public class ViewSubscriptionsCommand extends QflexCommand {
	private final ViewSubscriptionsTO to;

	/**
	 * The DAOs are fetched from DaoFactory when the command is constructed.
	 */
	private BrokerDAO brokerDao = DaoFactory.getBrokerDao();
	private ExecGroupDAO execGroupDao = DaoFactory.getExecGroupDao();
	private FlowDAO flowDao = DaoFactory.getFlowDao();
	private NodeDAO nodeDao = DaoFactory.getNodeDao();
	private StatsSubscriptionDAO statsSubscriptionDao = DaoFactory.getStatsSubscriptionDao();
	private TerminalDAO terminalDao = DaoFactory.getTerminalDao();

	@Override
	public void execute() throws CommandException {
		List<WmbiStatsSubscription> subscriptions = this.statsSubscriptionDao.findStatsSubscriptionsByCompany(to.getCompany_id());
		// Raw list holding one StatSubscriptionTO per subscription, in the order the DAO returned
		// them.
		List subscriptionTOs = new ArrayList(subscriptions.size());

		List<WmbiBroker> brokers = this.brokerDao.findBrokersByCompany(to.getCompany_id());

		RecordMetadata brokerMetadata = DormUtil.getRecordMetadata(WmbiBroker.class);
		// Maps broker id to broker so each subscription's broker is attached without another
		// query; a subscription whose broker id has no match gets null.
		Map brokerMap = RecordUtil.createRecordMap(brokerMetadata, brokers, "wmbi_broker_id");

		populateBrokers(brokers);

		for (WmbiStatsSubscription sub : subscriptions) {
			WmbiBroker broker = (WmbiBroker) brokerMap.get(sub.getWmbi_broker_id());
			sub.setBroker(broker);
			sub.setSubscriptionObject(findSubscriptionObject(brokers, sub));

			StatSubscriptionTO statsSubscriptionTo = new StatSubscriptionTO();
			statsSubscriptionTo.setSubscription(sub);
			// The topic name comes from the subscription type applied to the converted target
			// object, so it relies on the object set just above.
			statsSubscriptionTo.setDestinationName(sub.getSubscriptionType()
					.getTopicName(IBMMbUtil.convertSubscriptionObject(sub.getSubscriptionObject(), sub.getSubscriptionType())));

			subscriptionTOs.add(statsSubscriptionTo);
		}

		WmbiStatsSubscription newSub = to.getNewSubscription();
		// The optional new subscription is resolved the same way but returned separately in
		// newSubscriptionTO. Because it runs last, its match is what remains in the transfer
		// object's broker, group and flow fields.
		if (newSub != null) {
			WmbiBroker broker = (WmbiBroker) brokerMap.get(newSub.getWmbi_broker_id());
			newSub.setBroker(broker);
			newSub.setSubscriptionObject(findSubscriptionObject(brokers, newSub));

			StatSubscriptionTO subto = new StatSubscriptionTO();
			subto.setSubscription(newSub);
			subto.setDestinationName(newSub.getSubscriptionType()
					.getTopicName(IBMMbUtil.convertSubscriptionObject(newSub.getSubscriptionObject(), newSub.getSubscriptionType())));
			this.to.setNewSubscriptionTO(subto);
		}

		to.setSubscriptions(subscriptionTOs);
		to.setBrokers(brokers);
	}

	/**
	 * Issues one DAO query per broker, group, flow and node, and sets both the child lists and the
	 * back-references at every level. A null child list is stored as null and the levels below it
	 * are skipped.
	 */
	private void populateBrokers(List<WmbiBroker> brokers) throws CommandException {
		for (WmbiBroker broker : brokers) {
			List<WmbiExecGroup> execGroups = this.execGroupDao.findExecGroupsByBroker(broker.getWmbi_broker_id());
			if (execGroups != null) {
				for (WmbiExecGroup group : execGroups) {
					List<WmbiFlow> flows = this.flowDao.findFlowsByExecGroup(group.getWmbi_exec_group_id());
					if (flows != null) {
						for (WmbiFlow flow : flows) {
							List<WmbiNode> nodes = this.nodeDao.findNodesByFlow(flow.getWmbi_flow_id());
							if (nodes != null) {
								for (WmbiNode node : nodes) {
									List<WmbiTerminal> terminals = this.terminalDao.findTerminalsByNode(node.getWmbi_node_id());
									if (terminals != null) {
										terminals.forEach((term) -> {
											term.setNode(node);
										});
									}
									node.setTerminals(terminals);
									node.setFlow(flow);
								}
							}
							flow.setNodes(nodes);
							flow.setExecGroup(group);
						}
					}
					group.setBroker(broker);
					group.setFlows(flows);
				}
			}
			broker.setExecGroups(execGroups);
		}

	}

	/**
	 * For example, a flow subscription with object id 7 walks every broker and group until it
	 * finds the flow with id 7, records that broker, group and flow in the transfer object, and
	 * returns the flow. Other subscription types match nothing and return null, as does an id with
	 * no match. Each match overwrites the transfer object's fields.
	 */
	private Object findSubscriptionObject(List<WmbiBroker> brokers, final WmbiStatsSubscription sub) {
		// Walks the broker hierarchy to find the subscription's target object and records
		// where it was found in the transfer object.
		SubscriptionTypeEnum subObjectType = sub.getSubscriptionType();
		for (WmbiBroker broker : brokers) {
			if (SubscriptionTypeEnum.BROKER_TYPE.equals(subObjectType)) {
				if (broker.getWmbi_broker_id().equals(sub.getSubscription_object_id())) {
					to.setBroker(broker);
					return broker;
				}
			} else if (broker.getExecGroups() != null) {
				// need to dig into the broker looking for an exec group
				for (WmbiExecGroup group : broker.getExecGroups()) {
					if (SubscriptionTypeEnum.EXEC_GROUP_TYPE.equals(subObjectType)) {
						if (group.getWmbi_exec_group_id().equals(sub.getSubscription_object_id())) {
							to.setBroker(broker);
							to.setExecGroup(group);
							return group;
						}
					} else if (group.getFlows() != null) {
						// need to dig into exec group looking for flow
						for (WmbiFlow flow : group.getFlows()) {
							if (SubscriptionTypeEnum.FLOW_TYPE.equals(subObjectType)) {
								if (flow.getWmbi_flow_id().equals(sub.getSubscription_object_id())) {
									to.setBroker(broker);
									to.setExecGroup(group);
									to.setFlow(flow);
									return flow;
								}
							}
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * The transfer object is kept and filled in place; callers read the results through getTo.
	 */
	public ViewSubscriptionsCommand(ViewSubscriptionsTO to) {
		super();
		this.to = to;
	}

	public ViewSubscriptionsTO getTo() {
		return this.to;
	}

}
