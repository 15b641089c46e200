package com.valrino.wbi.business.commands.stats.listeners;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * The client channel of the queue manager that an ACE broker publishes its statistics on.
 */
@Data
@Accessors(chain = true)
public class MqConnectionType {

	private String hostName;
	private int port;
	private String channel;
	private String queueManager;
	private String username;
	private String password;
	private String sslCipherSuite;
}
