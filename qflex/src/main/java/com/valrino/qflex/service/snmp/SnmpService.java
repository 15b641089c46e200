package com.valrino.qflex.service.snmp;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.ObjectFactory;

/**
 * The SNMP service that ServiceLocator hands out.
 */
public class SnmpService implements ObjectFactory<SnmpService> {

    @Override
    public SnmpService getObject() throws BeansException {
        return this;
    }
}
