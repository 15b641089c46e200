/*
 * Jackson bean for one statistics and accounting record: its record type and code, message flow
 * totals, per-thread statistics and per-node statistics, each bound to the capitalised JSON key
 * named in its annotation. The two nested enums convert the record's string codes
 * case-insensitively through lookup maps built once when each enum loads, and reject any code they
 * do not know. The root name only takes effect when the mapper wraps or unwraps root values.
 */
package com.valrino.wbi.business.commands.stats.mqtt.type;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

@JsonRootName("WMQIStatisticsAccounting")
public class StatisticsAccountingType implements Serializable {

	private static final long serialVersionUID = -808779154883098987L;

	@JsonProperty("RecordType")
	protected RecordType recordType;

	@JsonProperty("RecordCode")
	protected RecordCode recordCode;

	@JsonProperty("MessageFlow")
	protected MessageFlowStatisticsType messageFlow;

	/**
	 * NumberOfThreads and NumberOfNodes are stored as sent; nothing here checks them against the
	 * sizes of the ThreadStatistics and Nodes lists.
	 */
	@JsonProperty("NumberOfThreads")
	protected int numberOfThreads;

	@JsonProperty("ThreadStatistics")
	protected List<ThreadStatisticsType> threadStatistics;

	@JsonProperty("NumberOfNodes")
	protected int numberOfNodes;

	@JsonProperty("Nodes")
	protected List<FlowNodeStatisticsType> nodes;

	public RecordType getRecordType() {
		return recordType;
	}

	public RecordCode getRecordCode() {
		return recordCode;
	}

	public MessageFlowStatisticsType getMessageFlow() {
		return messageFlow;
	}

	public int getNumberOfThreads() {
		return numberOfThreads;
	}

	public List<ThreadStatisticsType> getThreadStatistics() {
		return threadStatistics;
	}

	public int getNumberOfNodes() {
		return numberOfNodes;
	}

	public List<FlowNodeStatisticsType> getNodes() {
		return nodes;
	}

	@JsonProperty("RecordType")
	public void setRecordType(RecordType recordType) {
		this.recordType = recordType;
	}

	@JsonProperty("RecordCode")
	public void setRecordCode(RecordCode recordCode) {
		this.recordCode = recordCode;
	}

	@JsonProperty("MessageFlow")
	public void setMessageFlow(MessageFlowStatisticsType messageFlow) {
		this.messageFlow = messageFlow;
	}

	@JsonProperty("NumberOfThreads")
	public void setNumberOfThreads(int numberOfThreads) {
		this.numberOfThreads = numberOfThreads;
	}

	@JsonProperty("ThreadStatistics")
	public void setThreadStatistics(List<ThreadStatisticsType> threadStatistics) {
		this.threadStatistics = threadStatistics;
	}

	@JsonProperty("NumberOfNodes")
	public void setNumberOfNodes(int numberOfNodes) {
		this.numberOfNodes = numberOfNodes;
	}

	@JsonProperty("Nodes")
	public void setNodes(List<FlowNodeStatisticsType> nodes) {
		this.nodes = nodes;
	}

	public enum RecordType {
		SNAPSHOT("SnapShot"), ARCHIVE("Archive"), SUMMARY("Summary");

		private final String value;
		/**
		 * Keyed by the lowercased wire value, so SNAPSHOT is stored under snapshot; toMap would
		 * fail class loading if two constants had the same lowercased value.
		 */
		private static Map<String, RecordType> TYPE_MAP = Stream.of(RecordType.values())
			      .collect(Collectors.toMap(s -> s.value.toLowerCase(), Function.identity()));

		RecordType(String value) {
			this.value = value;
		}

		public String value() {
			return value;
		}

		@JsonCreator
		public static RecordType fromValue(String v) {
			// Lowercases the input before lookup, so SnapShot, snapshot and SNAPSHOT all give
			// SNAPSHOT; an unknown code throws IllegalArgumentException and a null one a
			// NullPointerException from toLowerCase.
			RecordType type = TYPE_MAP.get(v.toLowerCase());
			if (type == null) {
				throw new IllegalArgumentException(v + " has no corresponding value");
			}
			return type;
		}
	}

	public enum RecordCode {
		MAJOR_INTERVAL("MajorInterval"), SNAPSHOT("SnapShot"), SHUTDOWN("Shutdown"), RE_DEPLOY("ReDeploy"), STATS_SETTINGS_MODIFIED("StatsSettingsModified"), SUMMARY("Summary");

		private final String value;
		private static Map<String, RecordCode> TYPE_MAP = Stream.of(RecordCode.values())
			      .collect(Collectors.toMap(s -> s.value.toLowerCase(), Function.identity()));

		RecordCode(String v) {
			value = v;
		}

		public String value() {
			return value;
		}

		@JsonCreator
		public static RecordCode fromValue(String v) {
			// Same lookup as in RecordType but with its own map: ReDeploy, redeploy and REDEPLOY
			// give RE_DEPLOY, while SnapShot here gives RecordCode.SNAPSHOT, not the RecordType
			// constant.
			RecordCode code = TYPE_MAP.get(v.toLowerCase());
			if (code == null) {
				throw new IllegalArgumentException(v + " has no corresponding value");
			}
			return code;
		}
	}
}
