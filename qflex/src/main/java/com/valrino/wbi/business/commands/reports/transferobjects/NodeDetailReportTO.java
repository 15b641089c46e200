/*
 * Holds the data for one node's detail report as a plain holder extending AbstractReportTO: the
 * node and its id, a list of WmbiNodeStat records, a chart data string and a date-time flag.
 */
package com.valrino.wbi.business.commands.reports.transferobjects;

import com.valrino.qflex.business.commands.reports.transferobjects.AbstractReportTO;
import com.valrino.qflex.data.WmbiNode;
import com.valrino.qflex.statistics.data.WmbiNodeStat;

import java.util.List;

public class NodeDetailReportTO extends AbstractReportTO {

	private String chartNodeData;
	/**
	 * A primitive boolean, so it reads false until set, while the object fields read null.
	 */
	private boolean dateTimeReport;
	private Long wmbi_node_id;
	private WmbiNode node;
	private List<WmbiNodeStat> nodeStats;

	public String getChartNodeData() {
		return chartNodeData;
	}

	public boolean isDateTimeReport() {
		return dateTimeReport;
	}

	public Long getWmbi_node_id() {
		return wmbi_node_id;
	}

	public WmbiNode getNode() {
		return node;
	}

	public List<WmbiNodeStat> getNodeStats() {
		return nodeStats;
	}

	/**
	 * These setters return void, unlike the chaining setters of the flow detail holder.
	 */
	public void setChartNodeData(String chartNodeData) {
		this.chartNodeData = chartNodeData;
	}

	public void setDateTimeReport(boolean dateTimeReport) {
		this.dateTimeReport = dateTimeReport;
	}

	public void setWmbi_node_id(Long wmbi_node_id) {
		this.wmbi_node_id = wmbi_node_id;
	}

	public void setNode(WmbiNode node) {
		this.node = node;
	}

	public void setNodeStats(List<WmbiNodeStat> nodeStats) {
		this.nodeStats = nodeStats;
	}

}
