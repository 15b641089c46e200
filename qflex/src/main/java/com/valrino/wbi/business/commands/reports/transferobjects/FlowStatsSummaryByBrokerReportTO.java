/*
 * Holds one broker's flow statistics summary report as a plain holder extending AbstractReportTO:
 * the broker id, the WmbiBroker itself, a FlowStatsSummaryByBrokerManagerBean and a Report, each
 * set and read through its own accessor.
 */
package com.valrino.wbi.business.commands.reports.transferobjects;

import com.valrino.qflex.business.commands.reports.transferobjects.AbstractReportTO;
import com.valrino.qflex.data.Report;
import com.valrino.qflex.data.WmbiBroker;
import com.valrino.qflex.statistics.data.FlowStatsSummaryByBrokerManagerBean;

public class FlowStatsSummaryByBrokerReportTO extends AbstractReportTO {

	/**
	 * The id and the broker object are stored apart, and nothing here keeps them in step, so
	 * setting one does not change the other.
	 */
	private Long wmbi_broker_id;
	private WmbiBroker broker;
	private FlowStatsSummaryByBrokerManagerBean flowStatsSummary;
	private Report report;
	
	public Long getWmbi_broker_id() {
		return wmbi_broker_id;
	}
	public WmbiBroker getBroker() {
		return broker;
	}
	public FlowStatsSummaryByBrokerManagerBean getFlowStatsSummary() {
		return flowStatsSummary;
	}
	public Report getReport() {
		return report;
	}
	public void setWmbi_broker_id(Long wmbi_broker_id) {
		this.wmbi_broker_id = wmbi_broker_id;
	}
	public void setBroker(WmbiBroker broker) {
		this.broker = broker;
	}
	public void setFlowStatsSummary(FlowStatsSummaryByBrokerManagerBean flowStatsSummary) {
		this.flowStatsSummary = flowStatsSummary;
	}
	public void setReport(Report report) {
		this.report = report;
	}
	
	
}
