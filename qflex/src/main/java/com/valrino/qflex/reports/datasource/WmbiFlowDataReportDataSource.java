/*
 * Builds the message flow detail report. A query string or transfer object goes to a report
 * delegate created for the anonymous user, which fills the flow statistics. One bar chart is then
 * attached, and Freemarker renders the inherited template. Chart building and parsing are
 * protected, so subclasses can change what is plotted while keeping the rest of the pipeline.
 */
package com.valrino.qflex.reports.datasource;

import com.valrino.qflex.business.commands.QflexUser;
import com.valrino.qflex.business.delegates.QflexApplicationException;
import com.valrino.qflex.chart.service.ChartRenderingContext;
import com.valrino.qflex.freemarker.FreemarkerUtil;
import com.valrino.qflex.reports.ReportDataSource;
import com.valrino.wbi.business.charts.producers.FlowActivityProducer;
import com.valrino.wbi.business.commands.reports.transferobjects.FlowDetailReportTO;
import com.valrino.wbi.business.delegates.WmbiReportDelegate;

import java.util.Map;

public class WmbiFlowDataReportDataSource extends AbstractDataSource implements ReportDataSource<FlowDetailReportTO>{

	@Override
	public String processRequest(long companyId, FlowDetailReportTO to) throws QflexApplicationException {
		//pass in anonymous user
		to = new WmbiReportDelegate(QflexUser.QFLEX_ANON_USER).processFlowDetailReport(to);
		return makeReportDataStructures(to);
	}

	@Override
	public String processRequest(long companyId, String queryString) throws QflexApplicationException {
		FlowDetailReportTO to = parseQueryString(queryString);
		//pass in anonymous user
		to = new WmbiReportDelegate(QflexUser.QFLEX_ANON_USER).processFlowDetailReport(to);
		return makeReportDataStructures(to);
	}

	protected String makeReportDataStructures(FlowDetailReportTO to) {
		// Subclasses override createFlowDataChart, so this one call decides which measure ends up
		// in the rendered report.
		to.setChartFlowData(createFlowDataChart(to));
		return FreemarkerUtil.transform(to, templateFileName);
	}
	
	protected String createFlowDataChart(FlowDetailReportTO wto) {
		// Incoming message size is divided by 1024.0 for plotting, so 3,072 becomes 3.0; the title
		// is left empty.
		return createXYBarChart(new FlowActivityProducer(wto.getFlowStats(), fs -> fs.getInMsgsSize().longValue() / 1024.0, wto.getStartTime(),
																   wto.getEndTime()).produceDataset(), 
								new ChartRenderingContext().setTitle(""), 
								              getMessage("reports.flowDataVolumeDetailReport.x"),
								              getMessage("reports.flowDataVolumeDetailReport.y"));
	}

	
	protected FlowDetailReportTO parseQueryString(String query){
		Map<String,String> params = parseQuery(query);
		FlowDetailReportTO to = new FlowDetailReportTO();
		boolean dateTimeReport = parseBoolean(params.get("report_by_datetime"));
		to.setDateTimeReport(dateTimeReport);
		Long startTm = parseLong(params.get("start_tm"));
		Long endTm = parseLong(params.get("end_tm"));
		// Date-time reports use start_tm and end_tm as given; otherwise the window ends now and
		// reaches back by days, hours and minutes, where 2 days alone is 172,800,000 ms.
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
			// The L literals make each product long before summing, so day counts beyond int range
			// in milliseconds stay correct.
			to.setStartTime(endTime - (intervalHours*3_600_000L + intervalMinutes*60_000L + intervalDays*86_400_000L));
		}
		to.setWmbi_flow_id(parseLong(params.get("wmbi_flow_id")));
		return to;
	}

}
