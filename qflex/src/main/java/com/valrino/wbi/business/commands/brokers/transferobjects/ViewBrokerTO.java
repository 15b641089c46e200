package com.valrino.wbi.business.commands.brokers.transferobjects;

import com.valrino.qflex.business.delegates.AbstractTransferObject;
import com.valrino.qflex.data.WmbiBroker;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Asks for one broker and carries it back with its exec groups, flows, nodes and terminals.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class ViewBrokerTO extends AbstractTransferObject {

    private Long wmbi_broker_id;
    private WmbiBroker broker;
}
