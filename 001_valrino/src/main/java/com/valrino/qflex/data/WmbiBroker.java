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

	public static final String WMBI_BROKER_ID_COL = "wmbi_broker_id";
	public static final String COMPANY_ID_COL = "company_id";
	public static final String QMANAGER_ID_COL = "qmanager_id";
	public static final String BROKER_NM_COL = "broker_nm";
	public static final String BROKER_ALIAS_COL = "broker_alias";
	public static final String BROKER_VERSION_COL = "broker_version";
	public static final String UUID_COL = "uuid";
	public static final String WEBADMIN_HOST_COL = "webadmin_host";
	public static final String WEBADMIN_PORT_COL = "webadmin_port";
	public static final String WEBADMIN_SSL_COL = "webadmin_ssl";
	public static final String WEBADMIN_USERNAME_COL = "webadmin_username";
	public static final String WEBADMIN_PASSWORD_COL = "webadmin_password";
	public static final String MQTT_URL_COL = "mqtt_url";
	public static final String MQTT_CLIENT_ID_COL = "mqtt_client_id";
	public static final String MQTT_USERNAME_COL = "mqtt_username";
	public static final String MQTT_PASSWORD_COL = "mqtt_password";
	public static final String MQTT_QOS_COL = "mqtt_qos";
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
