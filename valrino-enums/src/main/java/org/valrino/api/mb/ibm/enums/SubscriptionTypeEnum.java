/*
 * Builds publish/subscribe topic strings for statistics snapshots at three scopes: broker,
 * execution group and message flow. Each constant gives two topic forms, one under an
 * IBM/IntegrationBus prefix and one under a $SYS/Broker prefix. Callers pass the matching model
 * object as Object, and each constant casts it to the type it expects. Integer codes map back to
 * constants through a lookup table built once when the class is initialised.
 */
package org.valrino.api.mb.ibm.enums;

import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.valrino.api.mb.MbExecGroup;
import org.valrino.api.mb.MbMessageBroker;
import org.valrino.api.mb.MbMessageFlow;

public enum SubscriptionTypeEnum {
    BROKER_TYPE(1) {
        @Override
        public String getTopicName(Object subscriptionObject) {
            return String.format(BROKER_TOPIC_NAME, ((MbMessageBroker)subscriptionObject).getBrokerName());
        }

        @Override
        public String getAceTopicName(Object subscriptionObject) {
            return String.format(ACE_BROKER_TOPIC_NAME, ((MbMessageBroker)subscriptionObject).getBrokerName());
        }
    },
    EXEC_GROUP_TYPE(2) {
        @Override
        public String getTopicName(Object subscriptionObject) {
            MbExecGroup execGroup = (MbExecGroup)subscriptionObject;
            // For broker "B1" and group "EG1" this gives
            // "IBM/IntegrationBus/B1/Statistics/JSON/SnapShot/EG1/#", where the trailing "#"
            // matches every level below the group.
            return String.format(EXEC_GROUP_TOPIC_NAME, execGroup.getBroker().getBrokerName(), execGroup.getExecGroupName());
        }

        @Override
        public String getAceTopicName(Object subscriptionObject) {
            MbExecGroup execGroup = (MbExecGroup)subscriptionObject;
            // The group name fills the slot after a "+" level rather than following the broker
            // name directly.
            return String.format(ACE_EXEC_GROUP_TOPIC_NAME, execGroup.getBroker().getBrokerName(), execGroup.getExecGroupName());
        }
    },
    FLOW_TYPE(3) {
        @Override
        public String getTopicName(Object subscriptionObject) {
            MbMessageFlow flow = (MbMessageFlow)subscriptionObject;
            MbExecGroup execGroup = flow.getExecGroup();
            // Flows with no application use the shorter form, which has no applications or
            // messageflows segments.
            if (flow.getApplication() == null) {
                return String.format(FLOW_NO_APP_TOPIC_NAME, execGroup.getBroker().getBrokerName(),
                        execGroup.getExecGroupName(), flow.getFlowName());
            }
            return String.format(FLOW_TOPIC_NAME, execGroup.getBroker().getBrokerName(), execGroup.getExecGroupName(),
                    flow.getApplication().getName(), flow.getFlowName());
        }

        @Override
        public String getAceTopicName(Object subscriptionObject) {
            MbMessageFlow flow = (MbMessageFlow)subscriptionObject;
            MbExecGroup execGroup = flow.getExecGroup();
            // With no application, "+" fills the container level so the topic matches the flow
            // under any single container name. For example, broker "B1" and flow "F" give
            // "$SYS/Broker/+/Statistics/JSON/SnapShot/B1/+/+/messageflows/F".
            String container = flow.getApplication() == null ? SINGLE_LEVEL_WILDCARD : flow.getApplication().getName();
            return String.format(ACE_FLOW_TOPIC_NAME, execGroup.getBroker().getBrokerName(), container,
                    flow.getFlowName());
        }
    };

    private static final String BROKER_TOPIC_NAME = "IBM/IntegrationBus/%s/Statistics/JSON/SnapShot/#";
    private static final String EXEC_GROUP_TOPIC_NAME = "IBM/IntegrationBus/%s/Statistics/JSON/SnapShot/%s/#";
    private static final String FLOW_TOPIC_NAME = "IBM/IntegrationBus/%s/Statistics/JSON/SnapShot/%s/applications/%s/messageflows/%s";
    private static final String FLOW_NO_APP_TOPIC_NAME = "IBM/IntegrationBus/%s/Statistics/JSON/SnapShot/%s/%s";
    private static final String SINGLE_LEVEL_WILDCARD = "+";
    /**
     * In these forms the "+" after Broker is a fixed wildcard, and the broker name goes after
     * SnapShot.
     */
    private static final String ACE_BROKER_TOPIC_NAME = "$SYS/Broker/+/Statistics/JSON/SnapShot/%s/#";
    private static final String ACE_EXEC_GROUP_TOPIC_NAME = "$SYS/Broker/+/Statistics/JSON/SnapShot/%s/+/%s/#";
    private static final String ACE_FLOW_TOPIC_NAME = "$SYS/Broker/+/Statistics/JSON/SnapShot/%s/+/%s/messageflows/%s";

    /**
     * Collectors.toMap throws IllegalStateException on duplicate keys, so two constants sharing a
     * code would make class initialisation fail.
     */
    private static final Map<Integer, SubscriptionTypeEnum> TYPE_MAP = Stream.of(SubscriptionTypeEnum.values()).collect(
            Collectors.toMap(SubscriptionTypeEnum::getValue, Function.identity()));

    private final int value;

    SubscriptionTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public abstract String getTopicName(Object subscriptionObject);
    public abstract String getAceTopicName(Object subscriptionObject);

    /**
     * An unmapped code such as 4 throws IllegalArgumentException("4 has no corresponding value")
     * instead of returning null.
     */
    public static SubscriptionTypeEnum getEnum(int type) {
        return Optional.ofNullable(TYPE_MAP.get(type)).orElseThrow(
                () -> new IllegalArgumentException(type + " has no corresponding value"));
    }
}
