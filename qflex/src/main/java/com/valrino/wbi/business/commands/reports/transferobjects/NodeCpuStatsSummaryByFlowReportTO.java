/*
 * Holds one flow's node CPU statistics summary report as a plain holder extending
 * AbstractReportTO: the flow id, the WmbiFlow, a NodeStatsSummaryByFlowManagerBean and a Report.
 */
package com.valrino.wbi.business.commands.reports.transferobjects;

import com.valrino.qflex.business.commands.reports.transferobjects.AbstractReportTO;
import com.valrino.qflex.data.Report;
import com.valrino.qflex.data.WmbiFlow;
import com.valrino.qflex.statistics.data.NodeStatsSummaryByFlowManagerBean;

public class NodeCpuStatsSummaryByFlowReportTO extends AbstractReportTO {

	private Long wmbi_flow_id;
	private WmbiFlow flow;
	private NodeStatsSummaryByFlowManagerBean nodeStatsSummary;
	private Report report;
	
	public Long getWmbi_flow_id() {
		return wmbi_flow_id;
	}
	public WmbiFlow getFlow() {
		return flow;
	}
	public NodeStatsSummaryByFlowManagerBean getNodeStatsSummary() {
		return nodeStatsSummary;
	}
	public Report getReport() {
		return report;
	}
	/**
	 * Setters return void, so they cannot be chained, and setting the id does not load or replace
	 * the flow object.
	 */
	public void setWmbi_flow_id(Long wmbi_flow_id) {
		this.wmbi_flow_id = wmbi_flow_id;
	}
	public void setFlow(WmbiFlow flow) {
		this.flow = flow;
	}
	public void setNodeStatsSummary(NodeStatsSummaryByFlowManagerBean nodeStatsSummary) {
		this.nodeStatsSummary = nodeStatsSummary;
	}
	public void setReport(Report report) {
		this.report = report;
	}
	
	
}
