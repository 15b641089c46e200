package com.valrino.qflex.business.commands.alerts.expressions;

import com.valrino.qflex.data.Monitor;
import com.valrino.qflex.statistics.data.Alert;

import java.util.Map;

/**
 * Puts what every alert text may use into the FreeMarker model: the monitor, the alert and the
 * data that the monitor's triggers shared.
 */
public class FreemarkerExpressionPopulator {

	public void populate(Monitor monitor, Map<String, Object> freemarkerRoot, Map<String, Object> sharedData, Alert alert) {
		freemarkerRoot.putAll(sharedData);
		freemarkerRoot.put("monitor", monitor);
		freemarkerRoot.put("alert", alert);
	}
}
