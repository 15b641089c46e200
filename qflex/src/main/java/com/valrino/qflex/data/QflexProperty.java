package com.valrino.qflex.data;

import lombok.Data;

/**
 * One setting: property_nm names it (e.g. "db.qflex_properties.15"), property_tp groups it.
 */
@Data
public class QflexProperty {

	/** Mail settings: server, sender, account and default address. */
	public static final String SMTP_TYPE = "SMTP";
	/** Administration settings, e.g. statistics retention. */
	public static final String ADMIN_TYPE = "ADMIN";

	public static final String TABLE_NAME = "qflex_properties";
	private Long qflex_property_id;
	private String property_tp;
	private String property_nm;
	private String property_val;
}
