/*
 * A Lombok record of one queues table row; the _COL constants name its queue manager and name
 * columns.
 */
package com.valrino.qflex.data;

import lombok.Data;

/**
 * A queue of a queue manager.
 */
@Data
public class Queue {

	public static final String QMANAGER_ID_COL = "qmanager_id";
	public static final String QUEUE_NM_COL = "queue_nm";
	public static final String TABLE_NAME = "queues";
	private Long queue_id;
	private Long qmanager_id;
	private String queue_nm;
}
