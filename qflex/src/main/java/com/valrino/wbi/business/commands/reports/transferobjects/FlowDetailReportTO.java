/*
 * Holds the data for one flow's detail report as a plain holder extending AbstractReportTO: the
 * flow and its id, a list of WmbiThreadStat records, a chart data string and a date-time flag,
 * each filled by a setter and read back by a getter.
 */
package com.valrino.wbi.business.commands.reports.transferobjects;

import com.valrino.qflex.business.commands.reports.transferobjects.AbstractReportTO;
import com.valrino.qflex.data.WmbiFlow;
import com.valrino.qflex.statistics.data.WmbiThreadStat;

import java.util.List;

public class FlowDetailReportTO extends AbstractReportTO {

	private String chartFlowData;
	private boolean dateTimeReport;
	private Long wmbi_flow_id;
	private WmbiFlow flow;
	private List<WmbiThreadStat> flowStats;

	public String getChartFlowData() {
		return chartFlowData;
	}

	public boolean isDateTimeReport() {
		return dateTimeReport;
	}

	public Long getWmbi_flow_id() {
		return wmbi_flow_id;
	}

	public WmbiFlow getFlow() {
		return flow;
	}

	public List<WmbiThreadStat> getFlowStats() {
		return flowStats;
	}

	/**
	 * Unlike the node detail holder, each setter here returns this, so calls chain, as in new
	 * FlowDetailReportTO().setFlow(f).setFlowStats(s).
	 */
	public FlowDetailReportTO setChartFlowData(String chartFlowData) {
		this.chartFlowData = chartFlowData;
		return this;
	}

	public FlowDetailReportTO setDateTimeReport(boolean dateTimeReport) {
		this.dateTimeReport = dateTimeReport;
		return this;
	}

	public FlowDetailReportTO setWmbi_flow_id(Long wmbi_flow_id) {
		this.wmbi_flow_id = wmbi_flow_id;
		return this;
	}

	public FlowDetailReportTO setFlow(WmbiFlow flow) {
		this.flow = flow;
		return this;
	}

	public FlowDetailReportTO setFlowStats(List<WmbiThreadStat> flowStats) {
		this.flowStats = flowStats;
		return this;
	}

}
