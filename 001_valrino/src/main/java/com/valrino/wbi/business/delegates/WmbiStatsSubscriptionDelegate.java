package com.valrino.wbi.business.delegates;

import com.valrino.qflex.business.commands.QflexUser;
import com.valrino.qflex.business.delegates.QflexApplicationException;
import com.valrino.wbi.business.commands.FlowStatisticsAccountingCommand;

import org.valrino.api.command.CommandException;
import org.valrino.api.mb.MbStatisticsAccounting;

/**
 * Runs the statistics subscription work for one user.
 */
public class WmbiStatsSubscriptionDelegate {

	/** The error number of a statistics record that could not be stored. */
	public static final int STATISTICS_COLLECTION_ERROR = 901;

	private final QflexUser user;

	public WmbiStatsSubscriptionDelegate(QflexUser user) {
		this.user = user;
	}

	/**
	 * Stores one statistics record that the subscription received for the company.
	 */
	public void performStatisticsCollection(long companyId, MbStatisticsAccounting flowStats, Long wmbiStatsSubscriptionId)
			throws QflexApplicationException {
		try {
			FlowStatisticsAccountingCommand cmd = new FlowStatisticsAccountingCommand(companyId, flowStats, wmbiStatsSubscriptionId);
			cmd.setUser(user);
			cmd.run();
		} catch (CommandException ce) {
			throw new QflexApplicationException(STATISTICS_COLLECTION_ERROR, new Object[] {wmbiStatsSubscriptionId}, ce);
		}
	}
}
