package com.valrino.qflex.business.delegates;

import java.util.Arrays;

/**
 * An application error: its number, the arguments of its message and the cause.
 */
public class QflexApplicationException extends Exception {

    public QflexApplicationException(int errorNum, Object[] args, Throwable cause) {
        super("Error " + errorNum + (args == null || args.length == 0 ? "" : " " + Arrays.toString(args))
                + (cause == null ? "" : ": " + cause.getMessage()), cause);
    }
}
