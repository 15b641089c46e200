package com.valrino.qflex.business.delegates;

import com.valrino.qflex.business.daos.DaoFactory;
import com.valrino.qflex.data.WmbiExecGroup;
import com.valrino.qflex.data.WmbiFlow;
import com.valrino.qflex.data.WmbiStatsSubscription;

import org.valrino.api.command.CommandException;
import org.valrino.api.mb.ibm.enums.SubscriptionTypeEnum;

/**
 * Finds the broker, exec group or flow that a subscription is on. The subscription must already
 * hold its broker; an exec group gets that broker, a flow its exec group with that broker.
 */
public class SubscriptionObjectDelegate {

	public Object findSubscriptionObject(WmbiStatsSubscription sub) throws CommandException {
		if (SubscriptionTypeEnum.BROKER_TYPE.equals(sub.getSubscriptionType())) {
			return sub.getBroker();
		}
		if (SubscriptionTypeEnum.EXEC_GROUP_TYPE.equals(sub.getSubscriptionType())) {
			return findExecGroup(sub, sub.getSubscription_object_id());
		}
		WmbiFlow flow = DaoFactory.getFlowDao().findByPK(sub.getSubscription_object_id());
		if (flow != null) {
			flow.setExecGroup(findExecGroup(sub, flow.getWmbi_exec_group_id()));
		}
		return flow;
	}

	private WmbiExecGroup findExecGroup(WmbiStatsSubscription sub, Long wmbiExecGroupId) throws CommandException {
		WmbiExecGroup execGroup = DaoFactory.getExecGroupDao().findByPK(wmbiExecGroupId);
		if (execGroup != null) {
			execGroup.setBroker(sub.getBroker());
		}
		return execGroup;
	}
}
