package com.valrino.qflex.business.commands.pollings.transferobjects;

import com.valrino.qflex.business.delegates.AbstractTransferObject;
import com.valrino.qflex.data.PollingPolicy;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Asks for one polling policy and carries it back.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class ViewPollingTO extends AbstractTransferObject {

    private Long polling_policy_id;
    private PollingPolicy pollingPolicy;
}
