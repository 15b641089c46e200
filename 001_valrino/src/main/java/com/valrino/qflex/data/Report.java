package com.valrino.qflex.data;

import lombok.Data;

/**
 * A saved report.
 */
@Data
public class Report {

	public static final String REPORT_ID_COL = "report_id";
	public static final String TABLE_NAME = "reports";
	private Long report_id;
}
