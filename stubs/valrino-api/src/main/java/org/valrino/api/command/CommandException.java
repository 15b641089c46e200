/*
 * Stand-in for the maker's library org.valrino.api (no registry serves it): the checked
 * exception that commands and DAOs throw.
 */
package org.valrino.api.command;

public class CommandException extends Exception {

    public CommandException(String message) {
        super(message);
    }

    public CommandException(String message, Throwable cause) {
        super(message, cause);
    }
}
