package com.valrino.qflex.data;

import lombok.Data;

/**
 * A customer company; serial_no holds the serial of the licence applied to it.
 */
@Data
public class Company {

	public static final String TABLE_NAME = "companies";
	private Long company_id;
	private String email;
	private String serial_no;
}
