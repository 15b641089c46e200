package com.valrino.qflex.data;

import lombok.Data;

/**
 * A customer company; serial_no holds the serial of the licence applied to it.
 */
@Data
public class Company {

	public static final String COMPANY_ID_COL = "company_id";
	public static final String EMAIL_COL = "email";
	public static final String SERIAL_NO_COL = "serial_no";
	public static final String TABLE_NAME = "companies";
	private Long company_id;
	private String email;
	private String serial_no;
}
