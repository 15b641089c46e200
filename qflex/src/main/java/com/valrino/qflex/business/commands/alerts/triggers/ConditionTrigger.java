package com.valrino.qflex.business.commands.alerts.triggers;

import com.valrino.qflex.data.Monitor;

import java.util.Map;

import org.valrino.api.command.CommandException;

/**
 * A condition of a monitor: check tells whether it holds now, and leaves what it found in the
 * shared data for the alert text.
 */
public interface ConditionTrigger {

	boolean check(Monitor monitor, Map<String, Object> sharedData) throws CommandException;
}
