/*
 * Holds what a node CPU statistics view works with: lists of brokers, exec groups, flows, interval
 * types and reports, a report type, and a broker id and exec group id. Like the other view holder
 * it extends AbstractTransferObject, and each accessor only stores or returns its field.
 */
package com.valrino.wbi.business.commands.reports.transferobjects;

import com.valrino.qflex.business.delegates.AbstractTransferObject;
import com.valrino.qflex.business.types.ReportType;
import com.valrino.qflex.data.IntervalType;
import com.valrino.qflex.data.Report;
import com.valrino.qflex.data.WmbiBroker;
import com.valrino.qflex.data.WmbiExecGroup;
import com.valrino.qflex.data.WmbiFlow;

import java.util.List;

public class ViewNodeCpuStatsByFlowTO extends AbstractTransferObject {

	/**
	 * The ids are Long, so null means not set; nothing here checks that they match an entry in
	 * brokers or execGroups.
	 */
	private Long wmbi_broker_id;
	private Long wmbi_exec_group_id;
	/**
	 * The list fields keep whatever reference a setter was given, with no copy, so later changes
	 * to the caller's list show through the getters.
	 */
	private List<WmbiBroker> brokers;
	private List<WmbiExecGroup> execGroups;
	private List<WmbiFlow> flows;
	private List<IntervalType> intervalTypes;
	private List<Report> reports;
	private ReportType reportType;
	
	public Long getWmbi_broker_id() {
		return wmbi_broker_id;
	}
	public Long getWmbi_exec_group_id() {
		return wmbi_exec_group_id;
	}
	public List<WmbiBroker> getBrokers() {
		return brokers;
	}
	public List<WmbiExecGroup> getExecGroups() {
		return execGroups;
	}
	public List<WmbiFlow> getFlows() {
		return flows;
	}
	public List<IntervalType> getIntervalTypes() {
		return intervalTypes;
	}
	public List<Report> getReports() {
		return reports;
	}
	public ReportType getReportType() {
		return reportType;
	}
	public void setWmbi_broker_id(Long wmbi_broker_id) {
		this.wmbi_broker_id = wmbi_broker_id;
	}
	public void setWmbi_exec_group_id(Long wmbi_exec_group_id) {
		this.wmbi_exec_group_id = wmbi_exec_group_id;
	}
	public void setBrokers(List<WmbiBroker> brokers) {
		this.brokers = brokers;
	}
	public void setExecGroups(List<WmbiExecGroup> execGroups) {
		this.execGroups = execGroups;
	}
	public void setFlows(List<WmbiFlow> flows) {
		this.flows = flows;
	}
	public void setIntervalTypes(List<IntervalType> intervalTypes) {
		this.intervalTypes = intervalTypes;
	}
	public void setReports(List<Report> reports) {
		this.reports = reports;
	}
	public void setReportType(ReportType reportType) {
		this.reportType = reportType;
	}
	
	
}
