package com.valrino.qflex.business.commands.alerts.expressions;

import com.valrino.qflex.data.Monitor;
import com.valrino.qflex.statistics.data.Alert;

import java.util.Map;

/**
 * A key of an alert text: eval puts the value of the monitored object under the FreeMarker
 * variable, and the key is replaced by getExpression, which renders that variable.
 */
public interface MessageExpression {

	boolean eval(Monitor monitor, String freemarkerVar, Map<String, Object> sharedData, Map<String, Object> freemarkerRoot, Alert alert);

	String getExpression();
}
