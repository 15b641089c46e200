/*
 * Supplies the monitored broker's name to alert message templates: eval stores it in the template
 * root under the caller's variable name, and getExpression gives the placeholder text.
 */
package com.valrino.wbi.business.commands.alerts.expressions;

import com.valrino.qflex.business.commands.alerts.expressions.MessageExpression;
import com.valrino.qflex.data.Monitor;
import com.valrino.qflex.data.WmbiBroker;
import com.valrino.qflex.statistics.data.Alert;

import java.util.Map;

public class BrokerNameExpression implements MessageExpression {

	@Override
	public boolean eval(Monitor monitor, String freemarkerVar, Map<String, Object> sharedData, Map<String, Object> freemarkerRoot, Alert alert) {
		Object mo = monitor.getMonitorObject();
		// Only a broker monitor object yields a value; null or any other type returns false and
		// leaves the root unchanged.
		if(mo != null && (mo instanceof WmbiBroker)) {
			WmbiBroker broker = (WmbiBroker)mo;
			freemarkerRoot.put(freemarkerVar, broker.getBroker_nm());
			return true;
		}
		return false;
	}

	@Override
	public String getExpression() {
		return "${brk_nm?if_exists}";
	}

}
