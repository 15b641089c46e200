package com.valrino.qflex.data;

import lombok.Data;

/**
 * A report interval type.
 */
@Data
public class IntervalType {

	private Long interval_type_id;
}
