/*
 * Stand-in for the maker's library org.valrino.api (no registry serves it): how often one
 * terminal of a node was invoked.
 */
package org.valrino.api.mb;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class MbTerminalStatistics {

    private final String label;
    private final String type;
    private final long countOfInvocations;
}
