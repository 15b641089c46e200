package com.valrino.qflex.report;

/**
 * The report service that the report data sources are handed (bean reportService of
 * spring/chart-servlet-context.xml).
 */
public class ReportService {
}
