/*
 * Stand-in for the maker's library org.valrino.api (no registry serves it): an execution group
 * (integration server) of a broker.
 */
package org.valrino.api.mb;

import java.util.ArrayList;
import java.util.List;

public class MbExecGroup {

    private final MbMessageBroker broker;
    private final String execGroupName;
    private String execGroupUuid;
    private final List<MbMessageFlow> messageFlows = new ArrayList<>();

    public MbExecGroup(MbMessageBroker broker, String execGroupName) {
        this.broker = broker;
        this.execGroupName = execGroupName;
    }

    public MbMessageBroker getBroker() {
        return broker;
    }

    public String getExecGroupName() {
        return execGroupName;
    }

    public String getExecGroupUuid() {
        return execGroupUuid;
    }

    public void setExecGroupUuid(String execGroupUuid) {
        this.execGroupUuid = execGroupUuid;
    }

    public List<MbMessageFlow> getMessageFlows() {
        return messageFlows;
    }
}
