package com.valrino.wbi.business.commands.brokers.transferobjects;

import com.valrino.qflex.business.delegates.AbstractTransferObject;
import com.valrino.qflex.data.WmbiBroker;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Asks for the brokers of a company and carries them back.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class ViewBrokersTO extends AbstractTransferObject {

    private Long company_id;
    private List<WmbiBroker> brokers;
}
