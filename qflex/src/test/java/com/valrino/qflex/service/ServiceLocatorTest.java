/*
 * Checks that ServiceLocator hands out a non-null SNMP service and cipher suite service.
 */
package com.valrino.qflex.service;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import org.junit.jupiter.api.Test;

class ServiceLocatorTest {

    @Test
    void handsOutTheSnmpAndCipherSuiteServices() {
        assertNotNull(ServiceLocator.getSnmpService());
        assertNotNull(ServiceLocator.getCipherSuitService());
    }
}
