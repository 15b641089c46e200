package com.valrino.qflex.data;

import lombok.Data;

/**
 * When monitors are polled: comma separated minutes, hours, days of the week and days of the
 * month, where minutes may start with "0/" and days of the week with "1#".
 */
@Data
public class PollingPolicy {

	public static final String POLLING_POLICY_ID_COL = "polling_policy_id";
	public static final String MINUTES_COL = "minutes";
	public static final String HOURS_COL = "hours";
	public static final String DAYS_OF_WEEK_COL = "days_of_week";
	public static final String DAYS_OF_MONTH_COL = "days_of_month";
	public static final String TABLE_NAME = "polling_policies";
	private Long polling_policy_id;
	private String minutes;
	private String hours;
	private String days_of_week;
	private String days_of_month;
}
