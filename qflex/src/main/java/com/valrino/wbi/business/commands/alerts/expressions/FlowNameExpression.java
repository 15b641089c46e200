/*
 * Supplies the monitored flow's name to alert message templates: eval stores it in the template
 * root under the caller's variable name, and getExpression returns the placeholder text.
 */
package com.valrino.wbi.business.commands.alerts.expressions;

import com.valrino.qflex.business.commands.alerts.expressions.AbstractExpression;
import com.valrino.qflex.business.commands.alerts.expressions.MessageExpression;
import com.valrino.qflex.data.Monitor;
import com.valrino.qflex.data.WmbiFlow;
import com.valrino.qflex.statistics.data.Alert;

import java.util.Map;

import org.springframework.context.MessageSource;

public class FlowNameExpression extends AbstractExpression implements MessageExpression {

	public FlowNameExpression(MessageSource messageSource) {
		super(messageSource);
	}

	@Override
	public boolean eval(Monitor monitor, String freemarkerVar, Map<String, Object> sharedData, Map<String, Object> freemarkerRoot, Alert alert) {
		Object mo = monitor.getMonitorObject();
		// Null or any non-flow monitor object returns false and leaves the root unchanged; a flow
		// counts as a match even when its name is null.
		if(mo instanceof WmbiFlow) {
			WmbiFlow flow = (WmbiFlow)mo;
			freemarkerRoot.put(freemarkerVar, flow.getFlow_nm());
			return true;
		}
		return false;
	}

	@Override
	public String getExpression() {
		return "${flow_nm?if_exists}";
	}
}
