/*
 * Static lookup of chart storage: a Spring context, loaded from the chart servlet XML when the
 * class initializes, supplies an ObjectFactory bean, and each getStorage call asks that factory
 * for a Storage.
 */
package com.valrino.qflex.service;

import com.valrino.qflex.chart.service.storage.Storage;

import org.springframework.beans.factory.ObjectFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class ChartServiceLocator {
    private static ApplicationContext context = new ClassPathXmlApplicationContext("classpath:spring/chart-servlet-context.xml");
    
    public static Storage getStorage() {
	@SuppressWarnings("rawtypes")
	ObjectFactory factory = (ObjectFactory) context.getBean("chartStorage");        
	return (Storage) factory.getObject();
    }
}
