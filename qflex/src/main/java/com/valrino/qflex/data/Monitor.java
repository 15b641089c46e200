package com.valrino.qflex.data;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * A monitor of a company, polled every polling_interval minutes. The monitored object (a broker,
 * a flow, ...) is set by whoever loads the monitor and is not a column.
 */
@Data
public class Monitor {

	private Long monitor_id;
	private Long company_id;
	private Integer polling_interval;
	@ToString.Exclude
	@EqualsAndHashCode.Exclude
	private Object monitorObject;
}
