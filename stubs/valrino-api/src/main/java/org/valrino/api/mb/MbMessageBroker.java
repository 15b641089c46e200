/*
 * Stand-in for the maker's library org.valrino.api (no registry serves it): a broker as the
 * broker library describes it.
 */
package org.valrino.api.mb;

public class MbMessageBroker {

    private final String brokerName;

    public MbMessageBroker(String brokerName) {
        this.brokerName = brokerName;
    }

    public String getBrokerName() {
        return brokerName;
    }
}
