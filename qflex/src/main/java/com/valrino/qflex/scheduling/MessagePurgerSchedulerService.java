package com.valrino.qflex.scheduling;

import org.springframework.beans.factory.ObjectFactory;

/**
 * The scheduler of the message purge jobs, a bean of spring/qflex-dao-context.xml that the topic
 * action is handed and passes on to QueueDelegate. Viewing a topic schedules nothing, so it holds
 * no job of its own.
 */
public class MessagePurgerSchedulerService implements ObjectFactory<MessagePurgerSchedulerService> {

    @Override
    public MessagePurgerSchedulerService getObject() {
        return this;
    }
}
