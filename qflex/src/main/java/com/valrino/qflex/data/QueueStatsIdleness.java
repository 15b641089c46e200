package com.valrino.qflex.data;

import lombok.Data;

/**
 * An idle period of a queue manager's queues; start and end are epoch milliseconds.
 */
@Data
public class QueueStatsIdleness {

	public static final String QMANAGER_ID_COL = "qmanager_id";
	public static final String IDLE_START_TM_COL = "idle_start_tm";
	public static final String TABLE_NAME = "queue_stats_idleness";
	private Long queue_stats_idleness_id;
	private Long qmanager_id;
	private Long idle_start_tm;
	private Long idle_end_tm;
	private Long idle_reason_type_id;
}
