/*
 * Supplies the execution group name of a monitored flow to alert message templates: eval stores it
 * in the template root under the caller's variable name, and getExpression returns the placeholder
 * text.
 */
package com.valrino.wbi.business.commands.alerts.expressions;

import com.valrino.qflex.business.commands.alerts.expressions.AbstractExpression;
import com.valrino.qflex.business.commands.alerts.expressions.MessageExpression;
import com.valrino.qflex.data.Monitor;
import com.valrino.qflex.data.WmbiExecGroup;
import com.valrino.qflex.data.WmbiFlow;
import com.valrino.qflex.statistics.data.Alert;

import java.util.Map;

import org.springframework.context.MessageSource;

public class ExecGroupNameExpression extends AbstractExpression implements MessageExpression {

	public ExecGroupNameExpression(MessageSource messageSource) {
		super(messageSource);
	}

	@Override
	public boolean eval(Monitor monitor, String freemarkerVar, Map<String, Object> sharedData, Map<String, Object> freemarkerRoot, Alert alert) {
		Object mo = monitor.getMonitorObject();
		// Only flow monitor objects apply; null or any other type returns false without touching
		// the root.
		if(mo instanceof WmbiFlow flow) {
			WmbiExecGroup eg = flow.getExecGroup();
			// A flow with no linked exec group also returns false, so nothing is stored.
			if(eg != null) {
				freemarkerRoot.put(freemarkerVar, eg.getExec_group_nm());
				return true;
			}
		}
		return false;
	}

	@Override
	public String getExpression() {
		return "${eg_nm?if_exists}";
	}
}
