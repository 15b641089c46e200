package com.valrino.wbi.business.commands.stats.mqtt.type;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;

/**
 * The statistics of one node of a record and of its terminals. The JSON keys are the names of the
 * broker library's MbNodeStatistics getters without "get".
 */
@Getter
public class FlowNodeStatisticsType implements Serializable {

	private static final long serialVersionUID = -4305377516624478370L;

	@JsonProperty("Label")
	protected String label;

	@JsonProperty("Type")
	protected String type;

	@JsonProperty("TotalElapsedTime")
	protected long totalElapsedTime;

	@JsonProperty("MaximumElapsedTime")
	protected long maximumElapsedTime;

	@JsonProperty("MinimumElapsedTime")
	protected long minimumElapsedTime;

	@JsonProperty("TotalCPUTime")
	protected long totalCPUTime;

	@JsonProperty("MaximumCPUTime")
	protected long maximumCPUTime;

	@JsonProperty("MinimumCPUTime")
	protected long minimumCPUTime;

	@JsonProperty("CountOfInvocations")
	protected long countOfInvocations;

	@JsonProperty("NumberOfInputTerminals")
	protected long numberOfInputTerminals;

	@JsonProperty("NumberOfOutputTerminals")
	protected long numberOfOutputTerminals;

	/** A node without the key has no terminals: the list stays null. */
	@JsonProperty("TerminalStatistics")
	protected List<NodeTerminalStatisticsType> terminalStatistics;
}
