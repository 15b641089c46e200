package com.valrino.wbi.business.commands.stats.listeners;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * Where and as whom a broker's MQTT statistics are subscribed to: the url is tcp://host:port.
 */
@Data
@Accessors(chain = true)
public class MqttConnectionType {

	private String url;
	private String clientId;
	private String username;
	private String password;
	/** 0, 1 or 2; none is 0. */
	private Integer qos;
}
