/*
 * Stand-in for the maker's library org.valrino.api (no registry serves it): a message flow of an
 * execution group, inside an application or not.
 */
package org.valrino.api.mb;

public class MbMessageFlow {

    private final MbExecGroup execGroup;
    private final MbApplication application;
    private final String flowName;
    private String flowUuid;

    public MbMessageFlow(MbExecGroup execGroup, MbApplication application, String flowName) {
        this.execGroup = execGroup;
        this.application = application;
        this.flowName = flowName;
    }

    public MbExecGroup getExecGroup() {
        return execGroup;
    }

    public MbApplication getApplication() {
        return application;
    }

    public String getFlowName() {
        return flowName;
    }

    public String getFlowUuid() {
        return flowUuid;
    }

    public void setFlowUuid(String flowUuid) {
        this.flowUuid = flowUuid;
    }
}
