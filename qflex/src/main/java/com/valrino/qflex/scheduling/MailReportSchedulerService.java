package com.valrino.qflex.scheduling;

/**
 * The scheduler of mailed reports that the report data sources are handed and pass on to their
 * report delegates (bean mailReportSchedulerService of spring/chart-servlet-context.xml).
 */
public class MailReportSchedulerService {
}
