/*
 * Builds the detailed channel report: it obtains a channel report transfer object, has a report
 * delegate fill it with statistics, then attaches five time-series charts and renders the object
 * through a Freemarker template. All five charts go through one shared builder that varies only
 * the y-axis label and the statistic extracted from each sample.
 */
package com.valrino.qflex.reports.datasource;

import com.valrino.qflex.business.chart.producers.ChannelActivityProducer;
import com.valrino.qflex.business.commands.reports.transferobjects.DetailedChannelReportTO;
import com.valrino.qflex.business.delegates.QflexApplicationException;
import com.valrino.qflex.chart.service.ChartRenderingContext;
import com.valrino.qflex.freemarker.FreemarkerUtil;
import com.valrino.qflex.reports.ReportDataSource;
import com.valrino.qflex.statistics.data.ChannelStatistics;

import java.util.List;
import java.util.Map;
import java.util.function.ToLongFunction;

public class ChannelReportDataSource extends AbstractDataSource implements ReportDataSource<DetailedChannelReportTO> {

    /**
     * The typed path ignores the delegate's return value and relies on the passed object being
     * filled in place, while the query path uses the returned object.
     */
    @Override
    public String processRequest(long company_id, DetailedChannelReportTO to) throws QflexApplicationException {
        reportDelegate(company_id).processDetailedChannelReport(to);
        return makeReportDataStructures(to);
    }

    @Override
    public String processRequest(long company_id, String queryString) throws QflexApplicationException {
        DetailedChannelReportTO to = parseQueryString(queryString);
        to = reportDelegate(company_id).processDetailedChannelReport(to);
        return makeReportDataStructures(to);
    }

    /**
     * Any chart that fails to render is stored as null before the template runs.
     */
    private String makeReportDataStructures(DetailedChannelReportTO to) {
        // create charts
        to.setChartBytesReceived(createBytesReceivedChart(to));
        to.setChartBytesSent(createBytesSentChart(to));
        to.setChartBuffersReceived(createBuffersReceivedChart(to));
        to.setChartBuffersSent(createBuffersSentChart(to));
        to.setChartMessages(createMessagesChart(to));
        return FreemarkerUtil.transform(to, templateFileName);
    }

    /**
     * The labelKeyY parameter comes before labelKeyX, so call sites pass the y key first. The
     * series name is the channel name for every sample, and the supplier picks the plotted
     * counter.
     */
    private String createChannelChart(DetailedChannelReportTO to, String title, String labelKeyY, String labelKeyX, ToLongFunction<ChannelStatistics> supplier) {
        List<ChannelStatistics> channelStats = to.getSampledStatistics();
        String channelName = to.getChannel().getChannel_nm();
        return createTimeSeriesChart(new ChannelActivityProducer(chs -> channelName,
                        channelStats, to.getStartTime(), to.getEndTime(), supplier).produceDataset(),
                new ChartRenderingContext().setTitle(title),
                getMessage(labelKeyX),
                getMessage(labelKeyY));

    }

    private String createBytesReceivedChart(DetailedChannelReportTO to) {
        // Every channel chart has an empty title and shares the same x-axis label key.
        return createChannelChart(to, "", "channelStats.chartProducerBytesReceived.y", "channelStats.chartProducerBytes.x", ChannelStatistics::getBytesReceived);
    }

    private String createBytesSentChart(DetailedChannelReportTO to) {
        return createChannelChart(to, "", "channelStats.chartProducerBytesSent.y", "channelStats.chartProducerBytes.x", ChannelStatistics::getBytesSent);
    }

    private String createBuffersReceivedChart(DetailedChannelReportTO to) {
        return createChannelChart(to, "", "channelStats.chartProducerBuffersReceived.y", "channelStats.chartProducerBytes.x", ChannelStatistics::getBuffersReceived);
    }

    private String createBuffersSentChart(DetailedChannelReportTO to) {
        return createChannelChart(to, "", "channelStats.chartProducerBuffersSent.y", "channelStats.chartProducerBytes.x", ChannelStatistics::getBuffersSent);
    }

    private String createMessagesChart(DetailedChannelReportTO to) {
        return createChannelChart(to, "", "channelStats.chartProducerMessages.y", "channelStats.chartProducerBytes.x", ChannelStatistics::getMessages);
    }

    private DetailedChannelReportTO parseQueryString(String query) {
        Map<String, String> params = parseQuery(query);
        DetailedChannelReportTO to = new DetailedChannelReportTO();
        boolean dateTimeReport = parseBoolean(params.get("report_by_datetime"));
        to.setDateTimeReport(dateTimeReport);
        // Both bounds are parsed in either mode, so a malformed start_tm or end_tm throws even for
        // an interval report.
        Long startTm = parseLong(params.get("start_tm"));
        Long endTm = parseLong(params.get("end_tm"));
        if (dateTimeReport) {
            to.setStartTime(startTm);
            to.setEndTime(endTm);
        } else {
            long endTime = System.currentTimeMillis();
            int intervalMinutes = parseInt(params.get("interval_minutes"));
            int intervalHours = parseInt(params.get("interval_hours"));
            int intervalDays = parseInt(params.get("interval_days"));
            to.setEndTime(endTime);
            // Example: days=0, hours=6, minutes=15 gives 21,600,000 + 900,000 = 22,500,000 ms
            // before now. Missing interval fields count as zero.
            to.setStartTime(endTime - ((intervalDays * (24 * 3_600_000L)) + (intervalHours * 3_600_000L) + (intervalMinutes * 60_000L)));
        }
        // channel_id is required; a missing value makes Long.valueOf throw NumberFormatException.
        to.setChannelId(Long.valueOf(params.get("channel_id")));
        return to;
    }
}
