/*
 * Jackson bean for one node terminal's statistics: a label, a type and how many times the terminal
 * was invoked, read from and written as the capitalised JSON keys Label, Type and
 * CountOfInvocations.
 */
package com.valrino.wbi.business.commands.stats.mqtt.type;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class NodeTerminalStatisticsType implements Serializable {

	private static final long serialVersionUID = -1463082847968288708L;

	@JsonProperty("Label")
	protected String label;

	@JsonProperty("Type")
	protected String type;

	@JsonProperty("CountOfInvocations")
	protected long countOfInvocations;

	public String getLabel() {
		return label;
	}

	public String getType() {
		return type;
	}

	public long getCountOfInvocations() {
		return countOfInvocations;
	}

	@JsonProperty("Label")
	public void setLabel(String label) {
		this.label = label;
	}

	@JsonProperty("Type")
	public void setType(String type) {
		this.type = type;
	}

	@JsonProperty("CountOfInvocations")
	public void setCountOfInvocations(long countOfInvocations) {
		this.countOfInvocations = countOfInvocations;
	}

}
