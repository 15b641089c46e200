/*
 * Holds the lists a flow statistics summary view works with, brokers and reports, plus the report
 * type, and extends AbstractTransferObject rather than AbstractReportTO like the report holders
 * beside it.
 */
package com.valrino.wbi.business.commands.reports.transferobjects;

import com.valrino.qflex.business.delegates.AbstractTransferObject;
import com.valrino.qflex.business.types.ReportType;
import com.valrino.qflex.data.Report;
import com.valrino.qflex.data.WmbiBroker;

import java.util.List;

public class ViewFlowStatsSummaryByBrokerReportTO extends AbstractTransferObject {

	/**
	 * Lists stay null until set, and getters return the stored reference as is.
	 */
	private List<WmbiBroker> brokers;
	private List<Report> reports;
	private ReportType reportType;

	public List<WmbiBroker> getBrokers() {
		return brokers;
	}

	public List<Report> getReports() {
		return reports;
	}

	public ReportType getReportType() {
		return reportType;
	}

	public void setBrokers(List<WmbiBroker> brokers) {
		this.brokers = brokers;
	}

	public void setReports(List<Report> reports) {
		this.reports = reports;
	}

	public void setReportType(ReportType reportType) {
		this.reportType = reportType;
	}

}
