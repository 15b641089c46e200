package com.valrino.qflex.chart.service.storage;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.ObjectFactory;

/**
 * The chart storage of spring/chart-servlet-context.xml, handed out by ChartServiceLocator and to
 * the report data sources.
 */
public class Storage implements ObjectFactory<Storage> {

    @Override
    public Storage getObject() throws BeansException {
        return this;
    }
}
