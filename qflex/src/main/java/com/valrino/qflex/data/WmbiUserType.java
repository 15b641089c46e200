/*
 * Holds one user-type table row; the column constants match the field names, and Lombok generates
 * accessors and equality.
 */
package com.valrino.qflex.data;

import lombok.Data;

@Data
public class WmbiUserType {

	public static final String WMBI_USER_TYPE_ID_COL = "wmbi_user_type_id";
	public static final String USER_TYPE_NM_COL = "user_type_nm";
	public static final String TABLE_NAME = "wmbi_user_types";
	private Long wmbi_user_type_id;
	private String user_type_nm;
}
