/*
 * Stand-in for the maker's library org.valrino.api (no registry serves it): a broker as the
 * broker library describes it.
 */
package org.valrino.api.mb;

import java.util.ArrayList;
import java.util.List;

public class MbMessageBroker {

    private final String brokerName;
    private String brokerVersion;
    private String brokerUuid;
    private final List<MbExecGroup> execGroups = new ArrayList<>();

    public MbMessageBroker(String brokerName) {
        this.brokerName = brokerName;
    }

    public String getBrokerName() {
        return brokerName;
    }

    public String getBrokerVersion() {
        return brokerVersion;
    }

    public void setBrokerVersion(String brokerVersion) {
        this.brokerVersion = brokerVersion;
    }

    public String getBrokerUuid() {
        return brokerUuid;
    }

    public void setBrokerUuid(String brokerUuid) {
        this.brokerUuid = brokerUuid;
    }

    public List<MbExecGroup> getExecGroups() {
        return execGroups;
    }
}
