package com.valrino.qflex.data;

import lombok.Data;

/**
 * When monitors are polled: comma separated minutes, hours, days of the week and days of the
 * month, where minutes may start with "0/" and days of the week with "1#".
 */
@Data
public class PollingPolicy {

	public static final String TABLE_NAME = "polling_policies";
	private Long polling_policy_id;
	private String minutes;
	private String hours;
	private String days_of_week;
	private String days_of_month;
}
