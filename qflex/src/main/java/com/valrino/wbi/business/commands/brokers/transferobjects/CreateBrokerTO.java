package com.valrino.wbi.business.commands.brokers.transferobjects;

import com.valrino.qflex.business.delegates.AbstractTransferObject;
import com.valrino.qflex.data.WmbiBroker;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Carries the broker to register; the registration sets its id.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class CreateBrokerTO extends AbstractTransferObject {

    private WmbiBroker broker;
}
