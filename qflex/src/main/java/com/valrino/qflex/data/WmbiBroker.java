package com.valrino.qflex.data;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * A registered message broker (integration node) of a company. The execution group list is filled
 * by the commands that load the broker tree and is not a column.
 */
@Data
public class WmbiBroker {

	public static final String TABLE_NAME = "wmbi_brokers";
	private Long wmbi_broker_id;
	private Long company_id;
	private Long qmanager_id;
	private String broker_nm;
	private String broker_alias;
	private String broker_version;
	private String uuid;
	private String webadmin_host;
	private Integer webadmin_port;
	private Integer webadmin_ssl;
	private String webadmin_username;
	private String webadmin_password;
	private String mqtt_url;
	private String mqtt_client_id;
	private String mqtt_username;
	private String mqtt_password;
	private Integer mqtt_qos;
	@ToString.Exclude
	@EqualsAndHashCode.Exclude
	private List<WmbiExecGroup> execGroups;
}
