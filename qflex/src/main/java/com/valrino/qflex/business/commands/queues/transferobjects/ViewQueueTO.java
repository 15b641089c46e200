package com.valrino.qflex.business.commands.queues.transferobjects;

import com.valrino.qflex.business.delegates.AbstractTransferObject;
import com.valrino.qflex.data.Queue;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Asks for one queue of a company and carries it back.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class ViewQueueTO extends AbstractTransferObject {

    private Long company_id;
    private Long queue_id;
    private Queue queue;
}
