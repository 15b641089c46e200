package com.valrino.qflex.data;

import lombok.Data;

/**
 * An IBM MQ queue manager of a company and the client channel it is reached on.
 */
@Data
public class Qmanager {

	public static final String QMANAGER_ID_COL = "qmanager_id";
	public static final String COMPANY_ID_COL = "company_id";
	public static final String QMANAGER_NM_COL = "qmanager_nm";
	public static final String TABLE_NAME = "qmanagers";
	private Long qmanager_id;
	private Long company_id;
	private String qmanager_nm;
	private String qmanager_alias;
	private String host_nm;
	private Integer port;
	private String channel_nm;
	private String mca_user;
	private String mca_password;
}
