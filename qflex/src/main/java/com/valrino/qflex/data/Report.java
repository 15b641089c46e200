package com.valrino.qflex.data;

import lombok.Data;

/**
 * A saved report: its kind (a ReportTypeEnum value) and the query string of its parameters, e.g.
 * wmbi_broker_id=1&wmbi_flow_id=2.
 */
@Data
public class Report {

	public static final String REPORT_TP_COL = "report_tp";
	public static final String REPORT_QUERY_COL = "report_query";
	public static final String TABLE_NAME = "reports";
	private Long report_id;
	private Integer report_tp;
	private String report_query;
}
