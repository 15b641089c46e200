package com.valrino.qflex.data;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * A terminal of a flow node. The node reference is set when the terminal is loaded with its node
 * and is not a column.
 */
@Data
public class WmbiTerminal {

	public static final String TABLE_NAME = "wmbi_terminals";
	private Long wmbi_terminal_id;
	private Long wmbi_node_id;
	private String terminal_nm;
	private String terminal_tp;
	@ToString.Exclude
	@EqualsAndHashCode.Exclude
	private WmbiNode node;
}
