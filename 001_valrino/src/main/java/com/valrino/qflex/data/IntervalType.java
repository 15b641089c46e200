package com.valrino.qflex.data;

import lombok.Data;

/**
 * A report interval type.
 */
@Data
public class IntervalType {

	public static final String INTERVAL_TYPE_ID_COL = "interval_type_id";
	public static final String TABLE_NAME = "interval_types";
	private Long interval_type_id;
}
