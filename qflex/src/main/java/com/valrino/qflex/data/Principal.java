package com.valrino.qflex.data;

import lombok.Data;

/**
 * A user of a company. The password holds a digest and role the code of a RoleTypeEnum.
 */
@Data
public class Principal {

	public static final String TABLE_NAME = "principals";
	private Long principal_id;
	private Long company_id;
	private String username;
	private String password;
	private String principal_nm;
	private String email;
	private String role;
}
