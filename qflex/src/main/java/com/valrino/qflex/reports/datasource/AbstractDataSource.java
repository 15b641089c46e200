/*
 * Shared base for report data sources that turns request parameters and computed statistics into
 * rendered chart strings and localized labels. Subclasses parse a query string with parseQuery and
 * the parse helpers, fill a transfer object through a delegate from reportDelegate, then call the
 * chart helpers. Every chart helper stamps the same size, colour scheme and a fresh UUID onto the
 * caller's context before delegating to the chart service. Collaborators arrive through the
 * setters, and the chart service must be set before any chart helper runs.
 */
package com.valrino.qflex.reports.datasource;

import com.valrino.qflex.business.commands.QflexUser;
import com.valrino.qflex.business.delegates.ReportDelegate;
import com.valrino.qflex.chart.service.ChartRenderingContext;
import com.valrino.qflex.chart.service.QflexChartService;
import com.valrino.qflex.chart.service.storage.Storage;
import com.valrino.qflex.report.ReportService;
import com.valrino.qflex.scheduling.MailReportSchedulerService;
import com.valrino.qflex.util.QflexLoggerFactory;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import org.jfree.data.category.CategoryDataset;
import org.jfree.data.xy.IntervalXYDataset;
import org.jfree.data.xy.XYDataset;
import org.springframework.context.support.ResourceBundleMessageSource;

public abstract class AbstractDataSource {

    /**
     * Template name handed to the subclasses' template rendering; it is injected through the
     * setter.
     */
    protected String templateFileName;

    protected ReportService reportService;

    protected Storage storage;

    protected ResourceBundleMessageSource resourceBundle;

    private QflexChartService qflexChartService;

    protected MailReportSchedulerService mailReportSchedulerService;

    protected static final int DEFAULT_CHART_WIDTH = 1400;
    protected static final int DEFAULT_CHART_HEIGHT = 450;


    /**
     * Splits an ampersand-separated query into a map and expects a non-null query. Repeated keys
     * are kept by joining their values, so "id=1&id=2" gives id -> "1&2", which later numeric
     * parsing of that key would reject.
     */
    protected Map<String,String> parseQuery(String query) {
        String[] pairs = query.split("&");
        Map<String,String> rv = new HashMap<>();
        for(String pair: pairs) {
            // Skips empty segments such as the one produced by a trailing or doubled ampersand.
            if(pair.trim().length() > 0) {
                String data[] = pair.split("=");
                // Only exact key=value pairs are kept: "a=b=c" splits into three parts and "a="
                // into one part (trailing empty strings are dropped by split), so both are
                // ignored.
                if(data.length == 2) {
                    // repeated keys are joined with '&'
                    if(rv.containsKey(data[0])) {
                        StringBuilder obj = new StringBuilder(rv.get(data[0]));
                        obj.append("&").append(data[1]);
                        rv.put(data[0], obj.toString());
                    } else {
                        rv.put(data[0], data[1]);
                    }
                }
            }
        }
        return rv;
    }

    /**
     * Same flow as createXYBarChart: it mutates the passed context with the default size, a new
     * session UUID and the default colour scheme. Any exception from rendering is logged with the
     * chart title and turned into a null result.
     */
    protected String createVerticalXYBarChart(IntervalXYDataset dataset, ChartRenderingContext context, String xAxisLabel, String yAxisLabel){
        try {
            return qflexChartService.generateXYBarChart(dataset, context.setHeight(getDefaultChartHeight())
                                                                            .setWidth(getDefaultChartWidth())
                                                                            .setSessionUuid(UUID.randomUUID().toString())
                                                                            .setColorSchemaName(getDefaultColorSchema()),
                                                                        xAxisLabel, yAxisLabel);
        } catch (Exception e) {
            QflexLoggerFactory.QFLEX_LOGGER.error("Unable to create chart: '" + context.getTitle(), e);
        }
        return null;
    }

    /**
     * Category-dataset variant; like the others it returns null instead of propagating a rendering
     * failure, so callers must accept a null chart string.
     */
    protected String createVerticalBarChart(CategoryDataset categoryDataset, ChartRenderingContext context,
                                            String xAxisLabel, String yAxisLabel) {

        try {
            return qflexChartService.generateVerticalBarChart(categoryDataset, context.setHeight(getDefaultChartHeight())
                                                                                    .setWidth(getDefaultChartWidth())
                                                                                    .setSessionUuid(UUID.randomUUID().toString())
                                                                                    .setColorSchemaName(getDefaultColorSchema()),
                                                                                xAxisLabel, yAxisLabel);
        } catch (Exception e) {
            QflexLoggerFactory.QFLEX_LOGGER.error("Unable to create chart: " + context.getTitle(), e);
        }
        return null;
    }

    /**
     * Despite its name, this renders through generateTimeSeriesChart, exactly as
     * createTimeSeriesChart does.
     */
    protected String createVerticalXYChart(XYDataset dataset, ChartRenderingContext context, String xAxisLabel, String yAxisLabel){
        try {
            return qflexChartService.generateTimeSeriesChart(dataset, context.setHeight(getDefaultChartHeight())
                                                                                .setWidth(getDefaultChartWidth())
                                                                                .setSessionUuid(UUID.randomUUID().toString())
                                                                                .setColorSchemaName(getDefaultColorSchema()),
                                                                            xAxisLabel, yAxisLabel);
        } catch (Exception e) {
            QflexLoggerFactory.QFLEX_LOGGER.error("Unable to create chart: '" + context.getTitle(), e);
        }
        return null;
    }

    protected String createTimeSeriesChart(XYDataset dataset, ChartRenderingContext context, String xAxisLabel, String yAxisLabel) {

        try {
            return qflexChartService.generateTimeSeriesChart(dataset, context.setHeight(getDefaultChartHeight())
                                                                                .setWidth(getDefaultChartWidth())
                                                                                .setSessionUuid(UUID.randomUUID().toString())
                                                                                .setColorSchemaName(getDefaultColorSchema()),
                                                                            xAxisLabel, yAxisLabel);
        } catch (Exception e) {
            QflexLoggerFactory.QFLEX_LOGGER.error("Unable to create chart: '" + context.getTitle(), e);
        }
        return null;
    }


    /**
     * A fresh random UUID is set on every call, so each chart gets its own session id even when
     * the context object is reused.
     */
    protected String createXYBarChart(IntervalXYDataset dataset, ChartRenderingContext context, String xAxisLabel, String yAxisLabel) {

        try {
            return qflexChartService.generateXYBarChart(dataset, context.setHeight(getDefaultChartHeight())
                                                                        .setWidth(getDefaultChartWidth())
                                                                        .setSessionUuid(UUID.randomUUID().toString())
                                                                        .setColorSchemaName(getDefaultColorSchema()),
                                                                    xAxisLabel, yAxisLabel);
        } catch (Exception e) {
            QflexLoggerFactory.QFLEX_LOGGER.error("Unable to create chart: '" + context.getTitle(), e);
        }
        return null;
    }

    /**
     * Width and height are read through these overridable getters rather than the constants, so a
     * subclass can change the size of every chart (1400 by 450 by default).
     */
    protected int getDefaultChartWidth() {
        return DEFAULT_CHART_WIDTH;
    }

    protected int getDefaultChartHeight() {
        return DEFAULT_CHART_HEIGHT;
    }

    protected String getDefaultColorSchema() {
        return "default";
    }

    /**
     * Null maps to null; a non-numeric string throws NumberFormatException.
     */
    protected Long parseLong(String obj) {
        return Optional.ofNullable(obj).map(Long::parseLong).orElse(null);
    }

    /**
     * Null maps to 0, so a missing interval field contributes nothing; a non-numeric string throws
     * NumberFormatException.
     */
    protected int parseInt(String obj) {
        return Optional.ofNullable(obj).map(Integer::parseInt).orElse(0);
    }

    /**
     * Null maps to false, and any value other than "true" in any letter case also gives false.
     */
    protected boolean parseBoolean(String obj) {
        return Optional.ofNullable(obj).map(Boolean::valueOf).orElse(false);
    }

    /**
     * Always resolves in Locale.US with no message arguments, whatever the requester's locale.
     */
    protected String getMessage(String key) {
        return resourceBundle.getMessage(key, null, Locale.US);
    }

    protected String getMessage(String key, Object... args) {
        return resourceBundle.getMessage(key, args, Locale.US);
    }

    /**
     * Builds a new delegate on every call, acting as the anonymous user for the given company with
     * the mail scheduler service.
     */
    protected ReportDelegate reportDelegate(long companyId) {
        return new ReportDelegate(companyId, mailReportSchedulerService, QflexUser.QFLEX_ANON_USER);
    }

    public void setQflexChartService(QflexChartService qflexChartService) {
        this.qflexChartService = qflexChartService;
    }

    public void setResourceBundle(ResourceBundleMessageSource resourceBundle) {
        this.resourceBundle = resourceBundle;
    }

    public void setStorage(Storage storage) {
        this.storage = storage;
    }

    public void setMailReportSchedulerService(MailReportSchedulerService mailReportSchedulerService) {
        this.mailReportSchedulerService = mailReportSchedulerService;
    }

    public void setTemplateFileName(String templateFileName) {
        this.templateFileName = templateFileName;
    }

    public void setReportService(ReportService reportService) {
        this.reportService = reportService;
    }
}
