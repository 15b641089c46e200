/*
 * Jackson bean for the counters of one message flow thread: its number, how many input messages it
 * took, elapsed and CPU time in total and while waiting for input, and the total, largest and
 * smallest input message sizes. Each field and setter names its capitalised JSON key; the plain
 * getters share their field's name and so serialize under the same key.
 */
package com.valrino.wbi.business.commands.stats.mqtt.type;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class ThreadStatisticsType implements Serializable {

	private static final long serialVersionUID = 7173935022917141328L;

	/**
	 * The JSON key is Number rather than the field name; the unannotated getter reaches it only
	 * through the shared name threadNumber, so field, getter and setter must be renamed together.
	 */
	@JsonProperty("Number")
	protected long threadNumber;

	@JsonProperty("TotalNumberOfInputMessages")
	protected long totalNumberOfInputMessages;

	@JsonProperty("TotalElapsedTime")
	protected long totalElapsedTime;

	@JsonProperty("TotalCPUTime")
	protected long totalCPUTime;

	/**
	 * CPU in this key is upper case while the field and accessors spell it cpu; the annotations
	 * bridge the two, so the key must be changed here and on the setter alike.
	 */
	@JsonProperty("CPUTimeWaitingForInputMessage")
	protected long cpuTimeWaitingForInputMessage;

	@JsonProperty("ElapsedTimeWaitingForInputMessage")
	protected long elapsedTimeWaitingForInputMessage;

	@JsonProperty("TotalSizeOfInputMessages")
	protected long totalSizeOfInputMessages;

	@JsonProperty("MaximumSizeOfInputMessages")
	protected long maximumSizeOfInputMessages;

	/**
	 * Every counter is a primitive long, so a key absent from the JSON leaves 0 rather than null,
	 * and a zero minimum size cannot be told apart from a missing one.
	 */
	@JsonProperty("MinimumSizeOfInputMessages")
	protected long minimumSizeOfInputMessages;

	public long getThreadNumber() {
		return threadNumber;
	}

	public long getTotalNumberOfInputMessages() {
		return totalNumberOfInputMessages;
	}

	public long getTotalElapsedTime() {
		return totalElapsedTime;
	}

	public long getTotalCPUTime() {
		return totalCPUTime;
	}

	public long getCpuTimeWaitingForInputMessage() {
		return cpuTimeWaitingForInputMessage;
	}

	public long getElapsedTimeWaitingForInputMessage() {
		return elapsedTimeWaitingForInputMessage;
	}

	public long getTotalSizeOfInputMessages() {
		return totalSizeOfInputMessages;
	}

	public long getMaximumSizeOfInputMessages() {
		return maximumSizeOfInputMessages;
	}

	public long getMinimumSizeOfInputMessages() {
		return minimumSizeOfInputMessages;
	}

	@JsonProperty("Number")
	public void setThreadNumber(long threadNumber) {
		this.threadNumber = threadNumber;
	}

	@JsonProperty("TotalNumberOfInputMessages")
	public void setTotalNumberOfInputMessages(long totalNumberOfInputMessages) {
		this.totalNumberOfInputMessages = totalNumberOfInputMessages;
	}

	@JsonProperty("TotalElapsedTime")
	public void setTotalElapsedTime(long totalElapsedTime) {
		this.totalElapsedTime = totalElapsedTime;
	}

	@JsonProperty("TotalCPUTime")
	public void setTotalCPUTime(long totalCPUTime) {
		this.totalCPUTime = totalCPUTime;
	}

	@JsonProperty("CPUTimeWaitingForInputMessage")
	public void setCpuTimeWaitingForInputMessage(long cpuTimeWaitingForInputMessage) {
		this.cpuTimeWaitingForInputMessage = cpuTimeWaitingForInputMessage;
	}

	@JsonProperty("ElapsedTimeWaitingForInputMessage")
	public void setElapsedTimeWaitingForInputMessage(long elapsedTimeWaitingForInputMessage) {
		this.elapsedTimeWaitingForInputMessage = elapsedTimeWaitingForInputMessage;
	}

	@JsonProperty("TotalSizeOfInputMessages")
	public void setTotalSizeOfInputMessages(long totalSizeOfInputMessages) {
		this.totalSizeOfInputMessages = totalSizeOfInputMessages;
	}

	@JsonProperty("MaximumSizeOfInputMessages")
	public void setMaximumSizeOfInputMessages(long maximumSizeOfInputMessages) {
		this.maximumSizeOfInputMessages = maximumSizeOfInputMessages;
	}

	@JsonProperty("MinimumSizeOfInputMessages")
	public void setMinimumSizeOfInputMessages(long minimumSizeOfInputMessages) {
		this.minimumSizeOfInputMessages = minimumSizeOfInputMessages;
	}

}
