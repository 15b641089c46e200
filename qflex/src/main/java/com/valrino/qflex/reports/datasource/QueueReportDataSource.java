/*
 * Renders the detailed report for one queue. After the company's report delegate fills the
 * transfer object with sampled statistics, five time-series charts are built through one shared
 * helper and stored on it: throughput, high depth, time left, messages in and messages out.
 * Freemarker then renders the inherited template. The charts differ only in the function that
 * turns a sample into a number and in their axis label keys; all share one idling filter and the
 * report window.
 */
package com.valrino.qflex.reports.datasource;

import com.valrino.qflex.business.chart.producers.IQflexIdlingFilter;
import com.valrino.qflex.business.chart.producers.QflexIdlingFilter;
import com.valrino.qflex.business.chart.producers.QueueActivityProducer;
import com.valrino.qflex.business.commands.reports.transferobjects.DetailedQueueReportTO;
import com.valrino.qflex.business.delegates.QflexApplicationException;
import com.valrino.qflex.chart.service.ChartRenderingContext;
import com.valrino.qflex.data.Queue;
import com.valrino.qflex.freemarker.FreemarkerUtil;
import com.valrino.qflex.reports.ReportDataSource;
import com.valrino.qflex.statistics.data.QueueStatistics;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.ToDoubleFunction;

public class QueueReportDataSource extends AbstractDataSource implements ReportDataSource<DetailedQueueReportTO>{

	public QueueReportDataSource() {
		super();
	}
	
	@Override
	public String processRequest(long companyId, DetailedQueueReportTO to) throws QflexApplicationException {
		to = reportDelegate(companyId).processDetailedQueueReport(to);
		return makeReportDataStructures(to);
	}

	@Override
	public String processRequest(long companyId, String queryString) throws QflexApplicationException {
		DetailedQueueReportTO to = parseQueryString(queryString);
		to = reportDelegate(companyId).processDetailedQueueReport(to);
		return makeReportDataStructures(to);
	}

	private String makeReportDataStructures(DetailedQueueReportTO to) {
		// Built once so every chart applies the same idleness setting.
		final IQflexIdlingFilter filter = new QflexIdlingFilter(to.getIdleness());
		to .setChartThroughput(createThroughputChart(to, filter))
			.setChartHighDepth(createHighDepthChart(to, filter))
			.setChartTimeLeft(createTimeLeftChart(to, filter))
			.setChartMsgIn(createMsgInChart(to, filter))
			.setChartMsgOut(createMsgOutChart(to, filter));
		return FreemarkerUtil.transform(to, templateFileName);
	}
	
	/**
	 * All five charts go through here with an empty title; the parameters take the Y label key
	 * before the X key, matching the call sites.
	 */
	private String createQueueChartNoTitle(DetailedQueueReportTO drto, String labelKeyY, String labelKeyX, IQflexIdlingFilter filter, ToDoubleFunction<QueueStatistics> supplier) {
		return createQueueChart(drto, "", labelKeyY, labelKeyX, filter, supplier);
	}
	
	private String createQueueChart(DetailedQueueReportTO drto, String title, String labelKeyY, String labelKeyX, IQflexIdlingFilter filter, ToDoubleFunction<QueueStatistics> supplier) {
		List<QueueStatistics> qstats = drto.getSampledStatistics();
		// A report without a queue still charts, with its series named "Undefined" instead of
		// failing on a null queue.
		String queueName = Optional.ofNullable(drto.getQueue()).map(Queue::getQueue_nm).orElse("Undefined");
		// Label keys are resolved through getMessage and passed in X, Y order, the reverse of this
		// method's parameter order.
		return createTimeSeriesChart(new QueueActivityProducer(qs -> queueName,
				supplier,
				qstats, 
				drto.getStartTime(), drto.getEndTime(),
				filter).produceDataset(),
				new ChartRenderingContext().setTitle(title), 
				getMessage(labelKeyX), 
				getMessage(labelKeyY));
	}
	
	private String createMsgInChart(DetailedQueueReportTO drto, IQflexIdlingFilter filter) {
		return createQueueChartNoTitle(drto, "queueStats.chartProducerMsgIn.y", "queueStats.chartProducerMsgIn.x", filter, QueueStatistics::getMessagesIn);
	}
	
	private String createMsgOutChart(DetailedQueueReportTO drto, IQflexIdlingFilter filter) {
		return createQueueChartNoTitle(drto, "queueStats.chartProducerMsgOut.y", "queueStats.chartProducerMsgOut.x", filter, QueueStatistics::getMessagesOut);
	}
	
	private String createTimeLeftChart(DetailedQueueReportTO drto, IQflexIdlingFilter filter) {
		// A missing time-left value plots as 0; otherwise milliseconds become seconds, so 2,500 ms
		// plots as 2.5.
		ToDoubleFunction<QueueStatistics> supplier = qs -> Optional.ofNullable(qs.getTimeLeftMs()).map(Long::doubleValue).map(d -> d / 1000).orElse(0D);
		return createQueueChartNoTitle(drto, "queueStats.chartProducerTimeLeft.y", "queueStats.chartProducerTimeLeft.x", filter, supplier);
	}
	
	private String createHighDepthChart(DetailedQueueReportTO drto, IQflexIdlingFilter filter) {
		return createQueueChartNoTitle(drto, "queueStats.chartProducerHighDepth.y", "queueStats.chartProducerHighDepth.x", filter, QueueStatistics::getHighDepth);
	}

	private String createThroughputChart(DetailedQueueReportTO drto, IQflexIdlingFilter filter) {
		// The cast applies to getMessagesIn alone, which makes the sum a double addition; 40 in
		// and 60 out plots as 100.0.
		ToDoubleFunction<QueueStatistics> supplier = qs -> (double) qs.getMessagesIn() + qs.getMessagesOut();
		return createQueueChartNoTitle(drto, "queueStats.chartProducerThroughput.y", "queueStats.chartProducerThroughput.x", filter, supplier);
	}
	
	
	private DetailedQueueReportTO parseQueryString(String query){
		Map<String,String> params = parseQuery(query);
		DetailedQueueReportTO to = new DetailedQueueReportTO();
		boolean dateTimeReport = parseBoolean(params.get("report_by_datetime"));
		to.setDateTimeReport(dateTimeReport);
		// start_tm and end_tm are parsed in both modes but used only for date-time reports.
		Long startTm = parseLong(params.get("start_tm"));
		Long endTm = parseLong(params.get("end_tm"));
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
			// 0 days, 1 hour and 5 minutes gives 3,600,000 + 300,000 = 3,900,000 ms back from now;
			// the L literals keep the products long.
			to.setStartTime(endTime - (intervalDays*86_400_000L + intervalHours*3_600_000L + intervalMinutes*60_000L));
		}
		// The target is a single queue_id rather than a list of ids.
		to.setQueue_id(parseLong(params.get("queue_id")));
		return to;
	}
}
