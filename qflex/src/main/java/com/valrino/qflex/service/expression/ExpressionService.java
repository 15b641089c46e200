/*
 * Renders alert message text by swapping known expression keys for FreeMarker expressions and then
 * evaluating the result. getText first fills a fresh FreeMarker root map through the populator.
 * For each registered key found in the text, it looks up the expression and lets it evaluate into
 * that root under the key minus its first character. It then replaces the key with the expression,
 * or with an empty string when evaluation fails. The finished text is transformed against the same
 * root. The class acts as its own ObjectFactory, and both setters must run before getText.
 */
package com.valrino.qflex.service.expression;

import com.valrino.qflex.business.commands.alerts.expressions.FreemarkerExpressionPopulator;
import com.valrino.qflex.business.commands.alerts.expressions.MessageExpression;
import com.valrino.qflex.business.commands.alerts.expressions.MessageExpressionFactory;
import com.valrino.qflex.data.Monitor;
import com.valrino.qflex.freemarker.FreemarkerUtil;
import com.valrino.qflex.statistics.data.Alert;
import com.valrino.qflex.util.QflexLoggerFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.ObjectFactory;
import org.springframework.context.MessageSource;

public class ExpressionService implements ObjectFactory<ExpressionService> {

	private MessageSource messageSource;
	private FreemarkerExpressionPopulator expressionPopulator;

	@Override
	public ExpressionService getObject() throws BeansException {
		return this;
	}

	@SuppressWarnings("unchecked")
	public String getText(Monitor monitor, String messageText, Map<String, Object> sharedData, Alert alert) {
		Map<String, Object> freemarkerRoot = new HashMap<>();
		expressionPopulator.populate(monitor, freemarkerRoot, sharedData, alert);
		MessageExpressionFactory factory = MessageExpressionFactory.getInstance();
		Set<Object> expressionNames = factory.getMessageExpressions();
		for (Object exprKeyObject : expressionNames) {
			String exprKey = (String) exprKeyObject;
			if (messageText.contains(exprKey)) {
				// Drops the key's first character; for example, a key "$host" gives the variable
				// name "host".
				String freemarkerVariable = exprKey.substring(1);
				MessageExpression expr = factory.getMessageExpression(messageSource, exprKey);
				if (expr != null) {
					// Replace the key with its freemarker expression, or blank it when evaluation fails
					String freemarkerExpression = expr.getExpression();
					if (!expr.eval(monitor, freemarkerVariable, sharedData, freemarkerRoot, alert)) {
						freemarkerExpression = "";
					}
					messageText = StringUtils.replace(messageText, exprKey, freemarkerExpression);
				} else {
					// When no expression is found, the key is left unchanged in the text that goes
					// to FreeMarker.
					QflexLoggerFactory.MONITOR_LOGGER.warn("Failed to process expression {}", exprKey);
				}
			}
		}
		return FreemarkerUtil.transformExpression(freemarkerRoot, messageText);
	}

	public void setMessageSource(MessageSource messageSource) {
		this.messageSource = messageSource;
	}

	public void setExpressionPopulator(FreemarkerExpressionPopulator expressionPopulator) {
		this.expressionPopulator = expressionPopulator;
	}

}
