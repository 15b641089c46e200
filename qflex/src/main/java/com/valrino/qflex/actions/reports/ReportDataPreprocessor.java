package com.valrino.qflex.actions.reports;

import com.valrino.qflex.business.commands.reports.transferobjects.ApplicationReportByTimeTO;
import com.valrino.qflex.statistics.data.ApplicationStatsBean;

/**
 * Readies the data of a report for its charts.
 */
public final class ReportDataPreprocessor {

    private ReportDataPreprocessor() {
    }

    /**
     * Fills the throughput, messages in and out together, of the summary beans and the samples.
     */
    public static void processDetailedApplicationReportData(ApplicationReportByTimeTO to) {
        to.getStatisticsSummary().getBeans().forEach(ReportDataPreprocessor::fillThroughput);
        to.getSampledStatistics().forEach(ReportDataPreprocessor::fillThroughput);
    }

    private static void fillThroughput(ApplicationStatsBean bean) {
        bean.setThroughput(bean.getInput() + bean.getOutput());
    }
}
