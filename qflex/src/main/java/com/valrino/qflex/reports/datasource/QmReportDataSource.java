/*
 * Builds the single queue manager activity report as rendered text. A request arrives either as a
 * filled transfer object or as a query string, which parseQueryString turns into one. The
 * company's report delegate then fills it, and makeReportDataStructures attaches throughput,
 * incoming and outgoing bar charts before Freemarker renders the inherited template. The chart
 * methods read the delegate's statistics, time window and queue manager, so they must run only
 * after the delegate returns.
 */
package com.valrino.qflex.reports.datasource;

import com.valrino.qflex.business.chart.producers.IQflexIdlingFilter;
import com.valrino.qflex.business.chart.producers.QflexIdlingFilter;
import com.valrino.qflex.business.chart.producers.QmanagerActivityProducer;
import com.valrino.qflex.business.commands.reports.transferobjects.QmanagerReportByTimeTO;
import com.valrino.qflex.business.delegates.QflexApplicationException;
import com.valrino.qflex.chart.service.ChartRenderingContext;
import com.valrino.qflex.freemarker.FreemarkerUtil;
import com.valrino.qflex.reports.ReportDataSource;
import com.valrino.qflex.statistics.data.QmanagerStatistics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jfree.data.xy.IntervalXYDataset;

public class QmReportDataSource extends AbstractDataSource implements ReportDataSource<QmanagerReportByTimeTO>{
	public QmReportDataSource() {
		super();
	}
	
	@Override
	public String processRequest(long companyId, QmanagerReportByTimeTO to) throws QflexApplicationException {
		// The delegate's returned object replaces the argument, so charts and rendering use only
		// what it hands back.
		to = reportDelegate(companyId).processQmanagerReportByTime(to);
		return makeReportDataStructures(to);
	}

	@Override
	public String processRequest(long companyId, String queryString) throws QflexApplicationException {
		QmanagerReportByTimeTO to = parseQueryString(queryString);
		to = reportDelegate(companyId).processQmanagerReportByTime(to);
		return makeReportDataStructures(to);
	}

	private String makeReportDataStructures(QmanagerReportByTimeTO to) {
		// Built once so all three charts apply the same idleness setting.
		final IQflexIdlingFilter filter = new QflexIdlingFilter(to.getIdleness());
		// Each setter returns the transfer object, which lets the three chart strings be stored in
		// one chained statement before transform reads them.
		to .setChartThroughput(createThroughputChart(to, filter))
			.setChartMsgIn(createMsgInChart(to, filter))
			.setChartMsgOut(createMsgOutChart(to, filter));
		return FreemarkerUtil.transform(to, templateFileName);
	}
	
	private QmanagerReportByTimeTO parseQueryString(String query){
		Map<String,String> params = parseQuery(query);
		QmanagerReportByTimeTO to = new QmanagerReportByTimeTO();
		to.setQmanager_id(parseLong(params.get("qmanager_id")));
		boolean reportByDateTime = parseBoolean(params.get("report_by_datetime"));
		to.setDateTimeReport(reportByDateTime);
		// With report_by_datetime the window comes straight from start_tm and end_tm; otherwise it
		// ends now and reaches back by the given days, hours and minutes.
		if (reportByDateTime) {
			to.setStartTime(parseLong(params.get("start_tm")));
			to.setEndTime(parseLong(params.get("end_tm")));
		} else {
			//count backwards from current time
			long endTime = System.currentTimeMillis();

			int intervalDays    = parseInt(params.get("interval_days"));
			int intervalHours   = parseInt(params.get("interval_hours"));
			int intervalMinutes = parseInt(params.get("interval_minutes"));
			
			to.setEndTime(endTime);
			// The long literals make each product long, so large counts don't overflow int; 1 day,
			// 2 hours, 30 minutes gives 86,400,000 + 7,200,000 + 1,800,000 = 95,400,000 ms before
			// now.
			to.setStartTime(endTime - (intervalHours*3_600_000L + intervalMinutes*60_000L + intervalDays*86_400_000L));
		}
		// queue_ids is optional; its ids are joined by '&', and a non-numeric item makes
		// Long.parseLong throw NumberFormatException, failing the whole parse.
		String queueIds = params.get("queue_ids");
		if (queueIds != null) {
			String[] ids = queueIds.split("&");
			List<Long> queueIdList = new ArrayList<>(ids.length);
			for (String item: ids) {
				queueIdList.add(Long.parseLong(item));
			}
			if (queueIdList.contains(-1L)){
				to.setQueue_ids(queueIdList.toArray(new Long[0]));
			} else {
				to.setQueue_ids(queueIdList.toArray(new Long[queueIdList.size()]));				
			}
		}
		return to;
	}
	
	protected String createThroughputChart(QmanagerReportByTimeTO to, IQflexIdlingFilter filter) {
		// Every sample is valued through getThroughput under one series named "Throughput", using
		// the report's start and end times and the shared filter.
		IntervalXYDataset qmanagerThroughputDataset = new QmanagerActivityProducer(qs -> "Throughput", 
										QmanagerStatistics::getThroughput, 
										to.getSampledStatistics(), 
										to.getStartTime(), to.getEndTime(),
										filter).produceDataset();
		// The title joins the queue manager's alias with a localized suffix, so the delegate's
		// result must carry a queue manager.
		return createVerticalXYBarChart(qmanagerThroughputDataset,
				new ChartRenderingContext().
						setTitle(String.format("%s %s", to.getQmanager().getQmanager_alias(), getMessage("qmanagerDetailStats.chartProducer.title"))),
						getMessage("qmanagerDetailStats.chartProducerThroughput.x"), 
						getMessage("qmanagerDetailStats.chartProducerThroughput.y"));
	}
	
	protected String createMsgInChart(QmanagerReportByTimeTO to, IQflexIdlingFilter filter) {
		// Same pattern as throughput, valued through getMessagesIn with its own axis label keys.
		IntervalXYDataset qmanagerMsgInDataset = new QmanagerActivityProducer(qs -> "Incoming Messages", 
										QmanagerStatistics::getMessagesIn, 
										to.getSampledStatistics(), 
										to.getStartTime(), to.getEndTime(),
										filter).produceDataset();
		return createVerticalXYBarChart(qmanagerMsgInDataset,
				new ChartRenderingContext().
						setTitle(String.format("%s %s", to.getQmanager().getQmanager_alias(), getMessage("qmanagerDetailStats.chartProducer.title"))),
						getMessage("qmanagerDetailStats.chartProducerMsgIn.x"), 
						getMessage("qmanagerDetailStats.chartProducerMsgIn.y"));
	}
	
	protected String createMsgOutChart(QmanagerReportByTimeTO to, IQflexIdlingFilter filter) {
		IntervalXYDataset qmanagerMsgOutDataset = new QmanagerActivityProducer(qs -> "Outgoing Messages", 
										QmanagerStatistics::getMessagesOut, 
										to.getSampledStatistics(), 
										to.getStartTime(), to.getEndTime(),
										filter).produceDataset();
		return createVerticalXYBarChart(qmanagerMsgOutDataset,
				new ChartRenderingContext().
						setTitle(String.format("%s %s", to.getQmanager().getQmanager_alias(), getMessage("qmanagerDetailStats.chartProducer.title"))),
						getMessage("qmanagerDetailStats.chartProducerMsgOut.x"), 
						getMessage("qmanagerDetailStats.chartProducerMsgOut.y"));
	}
}
