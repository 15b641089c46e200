package com.valrino.qflex.business.commands.alerts.expressions;

import org.springframework.context.MessageSource;

/**
 * Base of the expressions that are made with the message source of the alert texts.
 */
public abstract class AbstractExpression {

	protected final MessageSource messageSource;

	protected AbstractExpression(MessageSource messageSource) {
		this.messageSource = messageSource;
	}
}
