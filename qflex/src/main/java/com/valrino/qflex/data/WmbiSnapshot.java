package com.valrino.qflex.data;

import lombok.Data;

/**
 * One statistics snapshot of a broker; start and end times are epoch milliseconds.
 */
@Data
public class WmbiSnapshot {

	public static final String TABLE_NAME = "wmbi_snapshots";
	private Long wmbi_snapshot_id;
	private Long wmbi_broker_id;
	private Long start_tm;
	private Long end_tm;
}
