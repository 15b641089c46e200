/*
 * Fires an alert when the monitored broker cannot be reached: check builds a broker manager for
 * the monitor's broker and returns true when that manager is not connected.
 */
package com.valrino.wbi.business.commands.alerts.triggers;

import com.valrino.qflex.business.commands.alerts.triggers.ConditionTrigger;
import com.valrino.qflex.data.Monitor;
import com.valrino.qflex.data.WmbiBroker;
import com.valrino.qflex.util.IBMMbUtil;

import java.util.Map;

import org.valrino.api.command.CommandException;

public class BrokerDownTrigger implements ConditionTrigger {

	@Override
	public boolean check(Monitor monitor, Map<String, Object> sharedData) throws CommandException {
		WmbiBroker broker = (WmbiBroker)monitor.getMonitorObject();
		return !IBMMbUtil.createMbMessageBrokerManager(broker).isConnected();
	}

}
