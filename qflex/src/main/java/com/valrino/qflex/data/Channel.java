package com.valrino.qflex.data;

import lombok.Data;

/**
 * A channel of a queue manager.
 */
@Data
public class Channel {

	public static final String TABLE_NAME = "channels";
	private Long channel_id;
	private Long qmanager_id;
	private String channel_nm;
}
