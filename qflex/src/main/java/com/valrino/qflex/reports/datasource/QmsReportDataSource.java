/*
 * Produces the multi-queue-manager comparison report. The query string or transfer object goes to
 * the company's report delegate, which fills a statistics summary. Three category bar charts are
 * then built from its beans before Freemarker renders the inherited template. Unlike the
 * single-manager report, there is no idling filter and no time axis; each chart compares the
 * managers on one summary value.
 */
package com.valrino.qflex.reports.datasource;

import com.valrino.qflex.business.chart.producers.QmanagersActivityProducer;
import com.valrino.qflex.business.commands.reports.transferobjects.QmanagersReportByTimeTO;
import com.valrino.qflex.business.delegates.QflexApplicationException;
import com.valrino.qflex.chart.service.ChartRenderingContext;
import com.valrino.qflex.freemarker.FreemarkerUtil;
import com.valrino.qflex.reports.ReportDataSource;
import com.valrino.qflex.statistics.data.QmanagersStatsSummaryBean;

import java.util.Map;

import org.jfree.data.category.CategoryDataset;

public class QmsReportDataSource extends AbstractDataSource implements ReportDataSource<QmanagersReportByTimeTO>{
	public QmsReportDataSource() {
		super();
	}
	
	@Override
	public String processRequest(long companyId, QmanagersReportByTimeTO to) throws QflexApplicationException {
		// Only the returned object is used for charts and rendering, so the reassignment must
		// stay.
		to = reportDelegate(companyId).processQmanagersReportByTime(to);
		return makeReportDataStructures(to);
	}

	@Override
	public String processRequest(long companyId, String queryString) throws QflexApplicationException {
		QmanagersReportByTimeTO to = parseQueryString(queryString);
		to = reportDelegate(companyId).processQmanagersReportByTime(to);
		return makeReportDataStructures(to);
	}

	private QmanagersReportByTimeTO parseQueryString(String query){
		Map<String,String> params = parseQuery(query);
		QmanagersReportByTimeTO to = new QmanagersReportByTimeTO();
		boolean dateTimeReport = parseBoolean(params.get("report_by_datetime"));
		to.setDateTimeReport(dateTimeReport);
		// Relative windows here accept only hours and minutes; interval_days is never read.
		if (dateTimeReport) {
			to.setStartTime(parseLong(params.get("start_tm")));
			to.setEndTime(parseLong(params.get("end_tm")));
		} else {
			int intervalMinutes = parseInt(params.get("interval_minutes"));
			int intervalHours   = parseInt(params.get("interval_hours"));
			
			//we assume interval starts going back from current time
			long endTm = System.currentTimeMillis();
			
			to.setEndTime(endTm);
			// 2 hours and 15 minutes gives 7,200,000 + 900,000 = 8,100,000 ms before now; the L
			// suffix keeps the products long.
			to.setStartTime(endTm - (intervalHours*3_600_000L + intervalMinutes*60_000L));
		}
		return to;
	}
	
	private String makeReportDataStructures(QmanagersReportByTimeTO to) {
		to .setChartThroughput(createThroughputChart(to))
			.setChartMsgIn(createMsgInChart(to))
			.setChartMsgOut(createMsgOutChart(to));
		return FreemarkerUtil.transform(to, templateFileName);
	}
	
	private String createThroughputChart(QmanagersReportByTimeTO to) {
		// Each chart passes the summary beans and one getter (total, messages in or messages out);
		// the title is fixed English text and both axis labels are empty.
		CategoryDataset qmStatsDataset =
				new QmanagersActivityProducer(to.getStatisticsSummary().getBeans(), QmanagersStatsSummaryBean::getTotal).produceDataset();
		
		return createVerticalBarChart(qmStatsDataset, new ChartRenderingContext().setTitle("Qmanagers Throughput"), "", "");
	}
	
	private String createMsgInChart(QmanagersReportByTimeTO to) {
		CategoryDataset qmStatsDataset =
				new QmanagersActivityProducer(to.getStatisticsSummary().getBeans(), QmanagersStatsSummaryBean::getMsgIn).produceDataset();
		
		return createVerticalBarChart(qmStatsDataset, new ChartRenderingContext().setTitle("Qmanagers Messages In"), "", "");
	}
	
	private String createMsgOutChart(QmanagersReportByTimeTO to) {
		CategoryDataset qmStatsDataset =
				new QmanagersActivityProducer(to.getStatisticsSummary().getBeans(), QmanagersStatsSummaryBean::getMsgOut).produceDataset();
		
		return createVerticalBarChart(qmStatsDataset, new ChartRenderingContext().setTitle("Qmanagers Messages Out"), "", "");
	}

}
