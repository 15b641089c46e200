/*
 * Stand-in for the maker's library org.valrino.api (no registry serves it): an execution group
 * (integration server) of a broker.
 */
package org.valrino.api.mb;

public class MbExecGroup {

    private final MbMessageBroker broker;
    private final String execGroupName;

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
}
