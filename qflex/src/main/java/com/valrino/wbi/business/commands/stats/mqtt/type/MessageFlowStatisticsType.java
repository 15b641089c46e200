/*
 * Holds the message flow part of one statistics record as Jackson binds it from JSON, filling each
 * field straight from its annotated key without setters, and exposes it through the generated
 * getters. A key that is absent leaves a text field null and a count or time at 0.
 */
package com.valrino.wbi.business.commands.stats.mqtt.type;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import lombok.Getter;

/**
 * The message flow part of a statistics record. The JSON keys are the names of the broker
 * library's MbMessageFlowStatistics getters without "get".
 */
@Getter
public class MessageFlowStatisticsType implements Serializable {

	/**
	 * Kept fixed so that serialized instances still read back after the class is recompiled.
	 */
	private static final long serialVersionUID = 2981626412937519413L;

	/**
	 * On the MQ path, QflexAceMqListener replaces the broker UUID on the converted flows with the
	 * one it subscribed for.
	 */
	@JsonProperty("BrokerUUID")
	protected String brokerUUID;

	@JsonProperty("ExecutionGroupName")
	protected String executionGroupName;

	@JsonProperty("ExecutionGroupUUID")
	protected String executionGroupUUID;

	@JsonProperty("MessageFlowName")
	protected String messageFlowName;

	@JsonProperty("StartDate")
	protected String startDate;

	@JsonProperty("StartTime")
	protected String startTime;

	@JsonProperty("EndDate")
	protected String endDate;

	@JsonProperty("EndTime")
	protected String endTime;

	@JsonProperty("AccountingOrigin")
	protected String accountingOrigin;

	@JsonProperty("MaximumElapsedTime")
	protected long maximumElapsedTime;

	@JsonProperty("MinimumElapsedTime")
	protected long minimumElapsedTime;

	@JsonProperty("MaximumCPUTime")
	protected long maximumCPUTime;

	@JsonProperty("MinimumCPUTime")
	protected long minimumCPUTime;

	@JsonProperty("NumberOfThreadsInPool")
	protected long numberOfThreadsInPool;

	/**
	 * Key matching is case-sensitive, so the lowercase "of" must stay exactly as written for this
	 * field to bind.
	 */
	@JsonProperty("TimesMaximumNumberofThreadsReached")
	protected long timesMaximumNumberofThreadsReached;

	@JsonProperty("TotalNumberOfMQErrors")
	protected long totalNumberOfMQErrors;

	@JsonProperty("TotalNumberOfMessagesWithErrors")
	protected long totalNumberOfMessagesWithErrors;

	@JsonProperty("TotalNumberOfErrorsProcessingMessages")
	protected long totalNumberOfErrorsProcessingMessages;

	@JsonProperty("TotalNumberOfTimeOutsWaitingForRepliesToAggregateMessages")
	protected long totalNumberOfTimeOutsWaitingForRepliesToAggregateMessages;

	@JsonProperty("TotalNumberOfCommits")
	protected long totalNumberOfCommits;

	@JsonProperty("TotalNumberOfBackouts")
	protected long totalNumberOfBackouts;
}
