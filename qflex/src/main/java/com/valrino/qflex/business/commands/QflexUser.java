package com.valrino.qflex.business.commands;

/**
 * The user on whose behalf a command runs.
 */
public class QflexUser {

    /** Work done without a signed-in user, e.g. a password reset or a report. */
    public static final QflexUser QFLEX_ANON_USER = new QflexUser("anonymous");
    /** Work done by the broker statistics collection. */
    public static final QflexUser QFLEX_WBI_USER = new QflexUser("wbi");

    private final String username;

    public QflexUser(String username) {
        this.username = username;
    }

    @Override
    public String toString() {
        return username;
    }
}
