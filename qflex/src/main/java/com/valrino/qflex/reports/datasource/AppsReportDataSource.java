/*
 * Builds the application activity report: it turns request input into an application report
 * transfer object, has report delegates fill it with statistics, looks up the owning company, then
 * attaches four rendered charts and passes the object through a Freemarker template. The typed and
 * query-string entry points differ only in how the transfer object is obtained. Query parsing sets
 * only the time window and application id, and the rest is read from the object after the delegate
 * calls.
 */
package com.valrino.qflex.reports.datasource;

import com.valrino.qflex.actions.reports.ReportDataPreprocessor;
import com.valrino.qflex.business.chart.producers.ApplicationActivityProducer;
import com.valrino.qflex.business.chart.producers.ApplicationMsgInActivityBarProducer;
import com.valrino.qflex.business.chart.producers.ApplicationMsgOutActivityBarProducer;
import com.valrino.qflex.business.chart.producers.ApplicationThroughputActivityBarProducer;
import com.valrino.qflex.business.commands.reports.transferobjects.ApplicationReportByTimeTO;
import com.valrino.qflex.business.daos.CompanyDAO;
import com.valrino.qflex.business.daos.DaoFactory;
import com.valrino.qflex.business.delegates.QflexApplicationException;
import com.valrino.qflex.chart.service.ChartRenderingContext;
import com.valrino.qflex.data.Company;
import com.valrino.qflex.freemarker.FreemarkerUtil;
import com.valrino.qflex.reports.ReportDataSource;
import com.valrino.qflex.statistics.data.ApplicationStatsBean;

import java.util.Map;

import org.valrino.api.command.CommandException;

public class AppsReportDataSource extends AbstractDataSource implements ReportDataSource<ApplicationReportByTimeTO> {

    /**
     * Obtained once, when the data source is constructed, and reused for every request.
     */
    private final CompanyDAO companyDao = DaoFactory.getCompanyDao();

    /**
     * Runs the by-time and detailed processing in that order, each through a fresh delegate,
     * before the company lookup. findCompany reads the application from the transfer object, so it
     * stays after those calls.
     */
    @Override
    public String processRequest(long company_id, ApplicationReportByTimeTO to) throws QflexApplicationException {
        reportDelegate(company_id).processApplicationReportByTime(to);
        reportDelegate(company_id).processDetailedApplicationReport(to);
        Company comp = findCompany(to);
        return makeReportDataStructures(to, comp);
    }

    @Override
    public String processRequest(long company_id, String queryString) throws QflexApplicationException {
        ApplicationReportByTimeTO to = parseQueryString(queryString);
        reportDelegate(company_id).processApplicationReportByTime(to);
        reportDelegate(company_id).processDetailedApplicationReport(to);
        Company comp = findCompany(to);
        return makeReportDataStructures(to, comp);
    }

    /**
     * Lookup failures become an application exception carrying the application id as its message
     * argument.
     */
    private Company findCompany(ApplicationReportByTimeTO to) throws QflexApplicationException {
        try {
            return companyDao.findByPK(to.getApplication().getCompany_id());
        } catch (CommandException ce) {
            // Code 863 is used for date-time reports and 866 for interval reports.
            int errorNum = 863;
            if(!to.isDateTimeReport()) errorNum = 866;
            throw new QflexApplicationException(errorNum, new String[]{String.valueOf(to.getApplication_id())}, ce);
        }
    }

    private ApplicationReportByTimeTO parseQueryString(String query) {

        Map<String, String> params = parseQuery(query);
        ApplicationReportByTimeTO to = new ApplicationReportByTimeTO();
        // A missing or non-true report_by_datetime selects the interval branch.
        boolean reportByDateTime = parseBoolean(params.get("report_by_datetime"));
        to.setDateTimeReport(reportByDateTime);
        if (reportByDateTime) {
            // In date-time mode the explicit bounds are used as given; a missing start_tm or
            // end_tm reaches the setter as null.
            to.setStartTime(parseLong(params.get("start_tm")));
            to.setEndTime(parseLong(params.get("end_tm")));
        } else {
            int intervalMinutes = parseInt(params.get("interval_minutes"));
            int intervalHours = parseInt(params.get("interval_hours"));
            int intervalDays = parseInt(params.get("interval_days"));
            long endTime = System.currentTimeMillis();
            to.setEndTime(endTime);
            // The window ends now and reaches back by the summed interval, with long literals
            // keeping the arithmetic in long. Example: days=1, hours=2, minutes=30 gives
            // 86,400,000 + 7,200,000 + 1,800,000 = 95,400,000 ms. With no interval fields the
            // start equals the end.
            to.setStartTime(endTime - ((intervalHours * 3_600_000L) + (intervalMinutes * 60_000L) + (intervalDays * (24 * 3_600_000L))));
        }
        // application_id is required; a missing value throws NumberFormatException from
        // Long.parseLong.
        to.setApplication_id(Long.parseLong(params.get("application_id")));
        return to;
    }

    private String makeReportDataStructures(ApplicationReportByTimeTO to, Company comp) {
        // Preprocessing runs before any chart is built, so the charts read the preprocessed data.
        ReportDataPreprocessor.processDetailedApplicationReportData(to);
        // Each chart string may be null if rendering failed, and the template receives it as is.
        to.setCompany(comp)
                .setChartMsgIn(createMsgInChart(to))
                .setChartMsgOut(createMsgOutChart(to))
                .setChartThroughput(createThroughputChart(to))
                .setChartTotalThroughput(createTotalThroughputChart(to));
        return FreemarkerUtil.transform(to, templateFileName);
    }

    /**
     * Title is the application name, a space, then the localized suffix; the x-axis label key is
     * shared with the other bar charts.
     */
    private String createMsgInChart(ApplicationReportByTimeTO to) {
        String title = String.format("%s %s", to.getApplication().getApplication_nm()
                , getMessage("applicationDetailStats.chartProducer.msgin.title"));
        return createVerticalBarChart(new ApplicationMsgInActivityBarProducer(to.getStatisticsSummary().getBeans())
                        .produceDataset(),
                new ChartRenderingContext().setTitle(title),
                getMessage("applicationDetailStats.barChartProducer.x"),
                getMessage("applicationDetailStats.barChartProducerMsgIn.y"));
    }

    private String createMsgOutChart(ApplicationReportByTimeTO to) {
        String title = String.format("%s %s", to.getApplication().getApplication_nm()
                , getMessage("applicationDetailStats.chartProducer.msgout.title"));
        return createVerticalBarChart(new ApplicationMsgOutActivityBarProducer(to.getStatisticsSummary().getBeans())
                        .produceDataset(),
                new ChartRenderingContext().setTitle(title),
                getMessage("applicationDetailStats.barChartProducer.x"),
                getMessage("applicationDetailStats.barChartProducerMsgOut.y"));
    }

    private String createThroughputChart(ApplicationReportByTimeTO to) {
        String title = String.format("%s %s", to.getApplication().getApplication_nm()
                , getMessage("applicationDetailStats.chartProducer.throughput.title"));
        return createVerticalBarChart(new ApplicationThroughputActivityBarProducer(to.getStatisticsSummary().getBeans())
                        .produceDataset(),
                new ChartRenderingContext().setTitle(title),
                getMessage("applicationDetailStats.barChartProducer.x"),
                getMessage("applicationDetailStats.barChartProducerThroughput.y"));
    }

    private String createTotalThroughputChart(ApplicationReportByTimeTO to) {
        String title = String.format("%s %s", to.getApplication().getApplication_nm()
                , getMessage("applicationDetailStats.chartProducer.total.throughput.title"));

        // Plots throughput from the sampled statistics over the report window, with every sample
        // labelled under the single series name "Throughput".
        return createVerticalXYBarChart(new ApplicationActivityProducer(asb -> "Throughput",
                        ApplicationStatsBean::getThroughput, to.getSampledStatistics(),
                        to.getStartTime(), to.getEndTime()).produceDataset(),
                new ChartRenderingContext().setTitle(title),
                getMessage("applicationDetailStats.chartProducerThroughput.x"),
                getMessage("applicationDetailStats.barChartProducerThroughput.y"));
    }


}
