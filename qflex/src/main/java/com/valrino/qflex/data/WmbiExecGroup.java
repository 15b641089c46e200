package com.valrino.qflex.data;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * An execution group (integration server or, over REST, application) of a broker. The broker and
 * flow references are set when the broker tree is loaded and are not columns.
 */
@Data
public class WmbiExecGroup {

	public static final String TABLE_NAME = "wmbi_exec_groups";
	private Long wmbi_exec_group_id;
	private Long wmbi_broker_id;
	private String exec_group_nm;
	private String uuid;
	@ToString.Exclude
	@EqualsAndHashCode.Exclude
	private WmbiBroker broker;
	@ToString.Exclude
	@EqualsAndHashCode.Exclude
	private List<WmbiFlow> flows;
}
