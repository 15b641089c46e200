/*
 * Static lookup for the SNMP and cipher suite services. One Spring context, built from both XML
 * files when the class loads, holds ObjectFactory beans. Each getter fetches its factory by bean
 * name and returns whatever object that factory produces.
 */
package com.valrino.qflex.service;

import com.valrino.qflex.service.snmp.SnmpService;
import com.valrino.qflex.service.ssl.CipherSuitService;

import org.springframework.beans.factory.ObjectFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class ServiceLocator {

	/**
	 * Built once during class initialization; if a context file fails to load, the class itself
	 * fails to initialize.
	 */
	private static ApplicationContext context = new ClassPathXmlApplicationContext(new String[] {
			"classpath:spring/qflex-cipher-context.xml",
			"classpath:spring/qflex-snmp-context.xml" });

	public static SnmpService getSnmpService() {
		ObjectFactory<?> factory = (ObjectFactory<?>) context.getBean("snmpService");
		return (SnmpService) factory.getObject();
	}

	public static CipherSuitService getCipherSuitService() {
		ObjectFactory<?> factory = (ObjectFactory<?>) context.getBean("cipherSuitService");		
		return (CipherSuitService) factory.getObject();
	}
}
