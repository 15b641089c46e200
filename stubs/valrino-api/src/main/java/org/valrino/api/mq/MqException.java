/*
 * Stand-in for the maker's library org.valrino.api (no registry serves it): a failure to reach a
 * queue manager or a broker through it.
 */
package org.valrino.api.mq;

public class MqException extends Exception {

    public MqException(String message, Throwable cause) {
        super(message, cause);
    }
}
