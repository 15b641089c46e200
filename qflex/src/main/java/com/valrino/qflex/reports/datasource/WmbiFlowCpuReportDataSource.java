/*
 * Reuses the flow data-volume report's query parsing, delegate call and template rendering, but
 * plots each thread sample's CPU time instead of incoming message size.
 */
package com.valrino.qflex.reports.datasource;

import com.valrino.qflex.chart.service.ChartRenderingContext;
import com.valrino.qflex.statistics.data.WmbiThreadStat;
import com.valrino.wbi.business.charts.producers.FlowActivityProducer;
import com.valrino.wbi.business.commands.reports.transferobjects.FlowDetailReportTO;

public class WmbiFlowCpuReportDataSource extends WmbiFlowDataReportDataSource {

	@Override
	protected String createFlowDataChart(FlowDetailReportTO wto) {
		// Axis labels come from the CPU-time message keys, and the title is empty.
		return createXYBarChart(new FlowActivityProducer(wto.getFlowStats(), WmbiThreadStat::getCpuTm, wto.getStartTime(),
																		   wto.getEndTime()).produceDataset(), 
						new ChartRenderingContext().setTitle(""), 
						              getMessage("reports.flowCpuTimeDetailReport.x"),
						              getMessage("reports.flowCpuTimeDetailReport.y"));
	}

}
