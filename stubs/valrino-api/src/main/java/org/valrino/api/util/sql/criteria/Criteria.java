/*
 * Stand-in for the maker's library org.valrino.api (no registry serves it): one SQL condition
 * with its ? parameters, and the tables it names.
 */
package org.valrino.api.util.sql.criteria;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class Criteria {

    private final String sql;
    private final List<Object> parameters;
    private final Set<String> tables;

    public Criteria(String sql, List<Object> parameters, Set<String> tables) {
        this.sql = sql;
        this.parameters = new ArrayList<>(parameters);
        this.tables = new LinkedHashSet<>(tables);
    }

    public String getSql() {
        return sql;
    }

    public List<Object> getParameters() {
        return Collections.unmodifiableList(parameters);
    }

    public Set<String> getTables() {
        return Collections.unmodifiableSet(tables);
    }
}
