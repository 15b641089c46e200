package com.valrino.qflex.chart.service;

import java.io.IOException;
import java.util.Base64;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartUtils;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.xy.IntervalXYDataset;
import org.jfree.data.xy.XYDataset;

/**
 * Renders the report charts to PNG. Each chart comes back as a data URI that a template puts in
 * an img element's src, so a report page carries its charts with it.
 */
public class QflexChartService {

    public String generateXYBarChart(IntervalXYDataset dataset, ChartRenderingContext context,
                                     String xAxisLabel, String yAxisLabel) throws IOException {
        return render(ChartFactory.createXYBarChart(context.getTitle(), xAxisLabel, true, yAxisLabel, dataset), context);
    }

    public String generateVerticalBarChart(CategoryDataset dataset, ChartRenderingContext context,
                                           String xAxisLabel, String yAxisLabel) throws IOException {
        return render(ChartFactory.createBarChart(context.getTitle(), xAxisLabel, yAxisLabel, dataset), context);
    }

    public String generateTimeSeriesChart(XYDataset dataset, ChartRenderingContext context,
                                          String xAxisLabel, String yAxisLabel) throws IOException {
        JFreeChart chart = ChartFactory.createTimeSeriesChart(context.getTitle(), xAxisLabel, yAxisLabel, dataset);
        // counts and sizes are read from zero, as on the bar charts
        ((NumberAxis) chart.getXYPlot().getRangeAxis()).setAutoRangeIncludesZero(true);
        return render(chart, context);
    }

    private String render(JFreeChart chart, ChartRenderingContext context) throws IOException {
        byte[] png = ChartUtils.encodeAsPNG(chart.createBufferedImage(context.getWidth(), context.getHeight()));
        return "data:image/png;base64," + Base64.getEncoder().encodeToString(png);
    }
}
