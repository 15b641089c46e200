/*
 * Holds one shared registry from alert-text keys to builders of their expressions; callers list
 * the keys with getMessageExpressions and turn a key into an expression for a message source with
 * getMessageExpression.
 */
package com.valrino.qflex.business.commands.alerts.expressions;

import com.valrino.wbi.business.commands.alerts.expressions.BrokerNameExpression;
import com.valrino.wbi.business.commands.alerts.expressions.ExecGroupNameExpression;
import com.valrino.wbi.business.commands.alerts.expressions.FlowNameExpression;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import org.springframework.context.MessageSource;

/**
 * The keys that alert texts may hold, each a leading '%' and the FreeMarker variable of its
 * expression, and the expression of each key.
 */
public final class MessageExpressionFactory {

	private static final MessageExpressionFactory INSTANCE = new MessageExpressionFactory();

	/**
	 * Insertion order is kept, so the keys are listed in the order the constructor puts them in.
	 */
	private final Map<Object, Function<MessageSource, MessageExpression>> expressions = new LinkedHashMap<>();

	private MessageExpressionFactory() {
		// The broker name expression is built without the message source; the other two take it.
		expressions.put("%brk_nm", messageSource -> new BrokerNameExpression());
		expressions.put("%eg_nm", ExecGroupNameExpression::new);
		expressions.put("%flow_nm", FlowNameExpression::new);
	}

	public static MessageExpressionFactory getInstance() {
		return INSTANCE;
	}

	public Set<Object> getMessageExpressions() {
		return expressions.keySet();
	}

	public MessageExpression getMessageExpression(MessageSource messageSource, String key) {
		Function<MessageSource, MessageExpression> expression = expressions.get(key);
		// An unknown key, such as "%queue_nm", gives null, and each call builds a new expression.
		return expression == null ? null : expression.apply(messageSource);
	}
}
