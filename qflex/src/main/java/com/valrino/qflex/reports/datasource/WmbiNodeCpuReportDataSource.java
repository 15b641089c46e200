/*
 * Builds the node CPU report by the same path as the flow reports. The request, parsed from a
 * query string when needed, is filled by a report delegate created for the anonymous user. One bar
 * chart of each node sample's CPU time is attached, and Freemarker renders the inherited template.
 * Its chart and parse methods are protected, leaving room for subclasses to change the plotted
 * measure.
 */
package com.valrino.qflex.reports.datasource;

import com.valrino.qflex.business.commands.QflexUser;
import com.valrino.qflex.business.delegates.QflexApplicationException;
import com.valrino.qflex.chart.service.ChartRenderingContext;
import com.valrino.qflex.freemarker.FreemarkerUtil;
import com.valrino.qflex.reports.ReportDataSource;
import com.valrino.qflex.statistics.data.WmbiNodeStat;
import com.valrino.wbi.business.charts.producers.NodeActivityProducer;
import com.valrino.wbi.business.commands.reports.transferobjects.NodeDetailReportTO;
import com.valrino.wbi.business.delegates.WmbiReportDelegate;

import java.util.Map;

public class WmbiNodeCpuReportDataSource extends AbstractDataSource implements ReportDataSource<NodeDetailReportTO>{

	
	@Override
	public String processRequest(long companyId, NodeDetailReportTO to) throws QflexApplicationException {
		//pass in anonymous user
		to = new WmbiReportDelegate(QflexUser.QFLEX_ANON_USER).processNodeDetailReport(to);
		return makeReportDataStructures(to);
	}

	@Override
	public String processRequest(long companyId, String queryString) throws QflexApplicationException {
		NodeDetailReportTO to = parseQueryString(queryString);
		//pass in anonymous user
		to = new WmbiReportDelegate(QflexUser.QFLEX_ANON_USER).processNodeDetailReport(to);
		return makeReportDataStructures(to);
	}

	protected String makeReportDataStructures(NodeDetailReportTO to) {
		// The chart must be set before transform, which reads it from the transfer object.
		to.setChartNodeData(createNodeDataChart(to));
		return FreemarkerUtil.transform(to, templateFileName);
	}
	
	protected String createNodeDataChart(NodeDetailReportTO wto) {
		// Plots WmbiNodeStat::getCpuTm across the report window, with an empty title and node
		// CPU-time axis labels.
		return createXYBarChart(new NodeActivityProducer(wto.getNodeStats(), WmbiNodeStat::getCpuTm, wto.getStartTime(),
																   wto.getEndTime()).produceDataset(), 
								new ChartRenderingContext().setTitle(""), 
								              getMessage("reports.nodeCpuTimeDetailReport.x"),
								              getMessage("reports.nodeCpuTimeDetailReport.y"));
	}

	
	protected NodeDetailReportTO parseQueryString(String query){
		Map<String,String> params = parseQuery(query);
		NodeDetailReportTO to = new NodeDetailReportTO();
		boolean dateTimeReport = parseBoolean(params.get("report_by_datetime"));
		to.setDateTimeReport(dateTimeReport);
		Long startTm = parseLong(params.get("start_tm"));
		Long endTm = parseLong(params.get("end_tm"));
		// In relative mode the parsed start_tm and end_tm are not used; the window ends at the
		// current time.
		if (dateTimeReport) {
			to.setStartTime(startTm);
			to.setEndTime(endTm);
		} else {
			//count backwards from current time
			long endTime = System.currentTimeMillis();

			int intervalMinutes = parseInt(params.get("interval_minutes"));
			int intervalHours   = parseInt(params.get("interval_hours"));
			int intervalDays   = parseInt(params.get("interval_days"));
			
			to.setEndTime(endTime);
			// 12 hours and 0 days gives 43,200,000 ms back from now; the L suffix makes each
			// product long before summing.
			to.setStartTime(endTime - (intervalHours*3_600_000L + intervalMinutes*60_000L + intervalDays*86_400_000L));
		}
		to.setWmbi_node_id(parseLong(params.get("wmbi_node_id")));
		return to;
	}

	
}
