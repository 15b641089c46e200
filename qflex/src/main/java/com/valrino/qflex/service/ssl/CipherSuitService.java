package com.valrino.qflex.service.ssl;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.ObjectFactory;

/**
 * The cipher suite service that ServiceLocator hands out.
 */
public class CipherSuitService implements ObjectFactory<CipherSuitService> {

    @Override
    public CipherSuitService getObject() throws BeansException {
        return this;
    }
}
