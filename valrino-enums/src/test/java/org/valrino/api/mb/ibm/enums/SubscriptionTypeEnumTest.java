/*
 * Checks the statistics snapshot topics that SubscriptionTypeEnum builds for a broker, an
 * execution group and a message flow, each in the getTopicName form and in the getAceTopicName
 * form, and checks that getEnum refuses a code it does not know. The fixture fields give every
 * test the broker B1 and its group EG1, so each expected topic is a fixed string. The enum values
 * come both from getEnum with codes 1 to 3 and from named constants.
 */
package org.valrino.api.mb.ibm.enums;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;
import org.valrino.api.mb.MbApplication;
import org.valrino.api.mb.MbExecGroup;
import org.valrino.api.mb.MbMessageBroker;
import org.valrino.api.mb.MbMessageFlow;

class SubscriptionTypeEnumTest {

    /**
     * JUnit makes a new instance for each test method, so each test gets its own broker and group;
     * B1 and EG1 are the names the expected strings embed.
     */
    private final MbMessageBroker broker = new MbMessageBroker("B1");
    private final MbExecGroup group = new MbExecGroup(broker, "EG1");

    @Test
    void topicNamesForEachObjectInIibAndAceForm() {
        // The getTopicName form puts the broker name after a fixed prefix and ends with #, while
        // the getAceTopicName form has a + level after Broker and the broker name after SnapShot.
        assertEquals("IBM/IntegrationBus/B1/Statistics/JSON/SnapShot/#", SubscriptionTypeEnum.getEnum(1).getTopicName(broker));
        assertEquals("$SYS/Broker/+/Statistics/JSON/SnapShot/B1/#", SubscriptionTypeEnum.BROKER_TYPE.getAceTopicName(broker));
        assertEquals("IBM/IntegrationBus/B1/Statistics/JSON/SnapShot/EG1/#", SubscriptionTypeEnum.getEnum(2).getTopicName(group));
        // For a group, the getAceTopicName form puts a + level between the broker and group names,
        // where the getTopicName form puts nothing.
        assertEquals("$SYS/Broker/+/Statistics/JSON/SnapShot/B1/+/EG1/#", SubscriptionTypeEnum.EXEC_GROUP_TYPE.getAceTopicName(group));
    }

    @Test
    void flowTopicsWithAndWithoutAnApplication() {
        // A null application stands for a flow outside any application.
        MbMessageFlow inApp = new MbMessageFlow(group, new MbApplication("App1"), "F1");
        MbMessageFlow noApp = new MbMessageFlow(group, null, "F1");
        SubscriptionTypeEnum flow = SubscriptionTypeEnum.getEnum(3);
        assertEquals("IBM/IntegrationBus/B1/Statistics/JSON/SnapShot/EG1/applications/App1/messageflows/F1", flow.getTopicName(inApp));
        // Without an application, getTopicName drops the applications and messageflows levels and
        // puts the flow name right after the group. getAceTopicName keeps messageflows but puts +
        // where the application name would be.
        assertEquals("IBM/IntegrationBus/B1/Statistics/JSON/SnapShot/EG1/F1", flow.getTopicName(noApp));
        assertEquals("$SYS/Broker/+/Statistics/JSON/SnapShot/B1/+/App1/messageflows/F1", flow.getAceTopicName(inApp));
        assertEquals("$SYS/Broker/+/Statistics/JSON/SnapShot/B1/+/+/messageflows/F1", flow.getAceTopicName(noApp));
    }

    @Test
    void anUnknownCodeIsRefused() {
        // Code 4 is the first code past the three used above, and getEnum is expected to throw for
        // it.
        assertThrows(IllegalArgumentException.class, () -> SubscriptionTypeEnum.getEnum(4));
    }
}
