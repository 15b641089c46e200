package com.valrino.qflex.data;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * A message flow of an execution group. The exec group and node references are set when the
 * broker tree is loaded and are not columns.
 */
@Data
public class WmbiFlow {

	public static final String TABLE_NAME = "wmbi_flows";
	private Long wmbi_flow_id;
	private Long wmbi_exec_group_id;
	private String flow_nm;
	private String uuid;
	@ToString.Exclude
	@EqualsAndHashCode.Exclude
	private WmbiExecGroup execGroup;
	@ToString.Exclude
	@EqualsAndHashCode.Exclude
	private List<WmbiNode> nodes;
}
