package com.valrino.qflex.data;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * A node of a message flow. The flow and terminal references are set when the broker tree is
 * loaded and are not columns.
 */
@Data
public class WmbiNode {

	public static final String TABLE_NAME = "wmbi_nodes";
	private Long wmbi_node_id;
	private Long wmbi_flow_id;
	private String node_nm;
	private String node_tp;
	@ToString.Exclude
	@EqualsAndHashCode.Exclude
	private WmbiFlow flow;
	@ToString.Exclude
	@EqualsAndHashCode.Exclude
	private List<WmbiTerminal> terminals;
}
