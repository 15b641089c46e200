package com.valrino.qflex.business.commands.queues.transferobjects;

import com.valrino.qflex.business.delegates.AbstractTransferObject;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * The queue manager and the queue name that a queue or topic form asks to check.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class QueueValidationTO extends AbstractTransferObject {

    private Long qmanager_id;
    private String queue_nm;
}
