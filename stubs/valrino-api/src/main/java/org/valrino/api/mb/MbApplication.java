/*
 * Stand-in for the maker's library org.valrino.api (no registry serves it): the application
 * that holds a message flow.
 */
package org.valrino.api.mb;

public class MbApplication {

    private final String name;

    public MbApplication(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
