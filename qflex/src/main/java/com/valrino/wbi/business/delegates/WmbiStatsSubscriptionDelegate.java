package com.valrino.wbi.business.delegates;

import com.valrino.qflex.business.commands.QflexUser;
import com.valrino.qflex.business.delegates.AbstractDelegate;
import com.valrino.qflex.business.delegates.QflexApplicationException;
import com.valrino.wbi.business.commands.FlowStatisticsAccountingCommand;

import org.valrino.api.mb.MbStatisticsAccounting;

/**
 * Runs the statistics subscription work for one user.
 */
public class WmbiStatsSubscriptionDelegate extends AbstractDelegate {

	/** The error number of a statistics record that could not be stored. */
	public static final int STATISTICS_COLLECTION_ERROR = 901;

	public WmbiStatsSubscriptionDelegate(QflexUser user) {
		super(user);
	}

	/**
	 * Stores one statistics record that the subscription received for the company.
	 */
	public void performStatisticsCollection(long companyId, MbStatisticsAccounting flowStats, Long wmbiStatsSubscriptionId)
			throws QflexApplicationException {
		run(new FlowStatisticsAccountingCommand(companyId, flowStats, wmbiStatsSubscriptionId), STATISTICS_COLLECTION_ERROR,
				wmbiStatsSubscriptionId);
	}
}
