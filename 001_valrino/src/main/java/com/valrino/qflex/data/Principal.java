package com.valrino.qflex.data;

import lombok.Data;

/**
 * A user of a company. The password holds a digest and role the code of a RoleTypeEnum.
 */
@Data
public class Principal {

	public static final String PRINCIPAL_ID_COL = "principal_id";
	public static final String COMPANY_ID_COL = "company_id";
	public static final String USERNAME_COL = "username";
	public static final String PASSWORD_COL = "password";
	public static final String PRINCIPAL_NM_COL = "principal_nm";
	public static final String EMAIL_COL = "email";
	public static final String ROLE_COL = "role";
	public static final String TABLE_NAME = "principals";
	private Long principal_id;
	private Long company_id;
	private String username;
	private String password;
	private String principal_nm;
	private String email;
	private String role;
}
