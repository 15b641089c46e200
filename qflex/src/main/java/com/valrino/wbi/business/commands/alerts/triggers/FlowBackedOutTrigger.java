/*
 * Flow trigger rule: a statistics record in the polling window matches when it counts at least one
 * backout.
 */
package com.valrino.wbi.business.commands.alerts.triggers;

import com.valrino.qflex.data.Monitor;
import com.valrino.qflex.statistics.data.WmbiFlowStat;

import java.util.Map;

public class FlowBackedOutTrigger extends AbstractFlowTrigger {

	@Override
	public boolean performCheck(Monitor monitor, Map<String, Object> sharedData, WmbiFlowStat flowStat) {
		return flowStat.getBackouts() > 0;
	}

}
