package com.valrino.wbi.business.commands.alerts.triggers;

import com.valrino.qflex.business.commands.alerts.triggers.ConditionTrigger;
import com.valrino.qflex.business.daos.DaoFactory;
import com.valrino.qflex.data.Monitor;
import com.valrino.qflex.data.WmbiFlow;
import com.valrino.qflex.statistics.data.WmbiFlowStat;

import java.util.List;
import java.util.Map;

import org.valrino.api.command.CommandException;

public abstract class AbstractFlowTrigger implements ConditionTrigger {

	public static final String FLOW_STATS = "flowStats";

	@Override
	public boolean check(Monitor monitor, Map<String, Object> sharedData) throws CommandException {
		// The monitor object must be a WmbiFlow, otherwise the cast throws ClassCastException.
		WmbiFlow flow = (WmbiFlow)monitor.getMonitorObject();
		
		// Need to know the time window
		long now = System.currentTimeMillis();
		// The polling interval is in minutes: an interval of 5 gives 300000 ms, so stats from the
		// last five minutes are read.
		long intervalInMillis = monitor.getPolling_interval() * 60000L; 
		
		// Lookup the stats for the flow
		List<WmbiFlowStat> flowStats = DaoFactory.getStatisticsService().findFlowStats(monitor.getCompany_id(), flow.getWmbi_flow_id(), now - intervalInMillis, now);
		List<WmbiFlowStat> shared = List.of();
		if(!flowStats.isEmpty()) {
			// And record any stat record that meets the conditions
			shared = flowStats.stream().filter(fs -> {
				return performCheck(monitor, sharedData, fs);
				}
			).toList();
			sharedData.put(FLOW_STATS, shared);
		}

		// The trigger fires when a stat record in the window meets the condition of performCheck;
		// those records are in FLOW_STATS.
		return !shared.isEmpty();
	}
	
	public abstract boolean performCheck(Monitor monitor, Map<String, Object> sharedData, WmbiFlowStat flowStat);

}
