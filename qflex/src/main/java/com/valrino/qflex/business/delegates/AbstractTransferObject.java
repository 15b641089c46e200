package com.valrino.qflex.business.delegates;

import java.io.Serializable;

/**
 * Base of the objects that carry data between the actions, delegates and commands.
 */
public abstract class AbstractTransferObject implements Serializable {
}
