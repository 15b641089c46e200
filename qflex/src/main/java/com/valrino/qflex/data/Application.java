/*
 * A Lombok-generated record of one applications table row.
 */
package com.valrino.qflex.data;

import lombok.Data;

/**
 * A monitored application of a company.
 */
@Data
public class Application {

	/**
	 * The _COL constants hold the column names of the fields below.
	 */
	public static final String APPLICATION_ID_COL = "application_id";
	public static final String COMPANY_ID_COL = "company_id";
	public static final String APPLICATION_NM_COL = "application_nm";
	public static final String TABLE_NAME = "applications";
	private Long application_id;
	private Long company_id;
	private String application_nm;
	private String description;
}
