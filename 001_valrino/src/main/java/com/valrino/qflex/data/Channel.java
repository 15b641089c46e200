package com.valrino.qflex.data;

import lombok.Data;

/**
 * A channel of a queue manager.
 */
@Data
public class Channel {

	public static final String CHANNEL_ID_COL = "channel_id";
	public static final String QMANAGER_ID_COL = "qmanager_id";
	public static final String CHANNEL_NM_COL = "channel_nm";
	public static final String TABLE_NAME = "channels";
	private Long channel_id;
	private Long qmanager_id;
	private String channel_nm;
}
