/*
 * Stand-in for the maker's library org.valrino.api (no registry serves it): builds
 * "select <table>.<columns> from <tables> where <criteria> order by <columns>" with ? parameters.
 */
package org.valrino.api.orm.criteria;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.valrino.api.orm.RecordMetadata;
import org.valrino.api.util.sql.criteria.Criteria;

public class CriteriaQueryBuilderImpl implements CriteriaQueryBuilder {

    private final RecordMetadata rmd;
    private final List<Criteria> criteria = new ArrayList<>();
    private final List<String> orderBy = new ArrayList<>();

    public CriteriaQueryBuilderImpl(RecordMetadata rmd) {
        this.rmd = rmd;
    }

    @Override
    public Criteria getEqualityCriteria(String column, Object value) {
        return getEqualityCriteria(rmd, column, value);
    }

    @Override
    public Criteria getEqualityCriteria(RecordMetadata table, String column, Object value) {
        return compare(table, column, " = ?", value);
    }

    @Override
    public Criteria getLessThanEqualsCriteria(String column, Object value) {
        return compare(rmd, column, " <= ?", value);
    }

    @Override
    public Criteria getJoinCriteria(String column, RecordMetadata joined, String joinedColumn) {
        Set<String> tables = new LinkedHashSet<>(List.of(rmd.getTableName(), joined.getTableName()));
        return new Criteria(qualified(rmd, column) + " = " + qualified(joined, joinedColumn), List.of(), tables);
    }

    private static Criteria compare(RecordMetadata table, String column, String operator, Object value) {
        return new Criteria(qualified(table, column) + operator, Collections.singletonList(value), Set.of(table.getTableName()));
    }

    private static String qualified(RecordMetadata table, String column) {
        if (!table.hasColumn(column)) {
            throw new IllegalArgumentException(table.getTableName() + " has no column " + column);
        }
        return table.getTableName() + "." + column;
    }

    @Override
    public CriteriaQueryBuilder addCriteria(Criteria c) {
        criteria.add(c);
        return this;
    }

    @Override
    public CriteriaQueryBuilder addOrderByColumn(String column) {
        orderBy.add(qualified(rmd, column));
        return this;
    }

    @Override
    public RecordMetadata getRecordMetadata() {
        return rmd;
    }

    @Override
    public String getSql() {
        Set<String> tables = new LinkedHashSet<>();
        tables.add(rmd.getTableName());
        criteria.forEach(c -> tables.addAll(c.getTables()));
        StringBuilder sql = new StringBuilder("select ")
                .append(rmd.getColumnNames().stream().map(c -> rmd.getTableName() + "." + c).collect(Collectors.joining(", ")))
                .append(" from ").append(String.join(", ", tables));
        if (!criteria.isEmpty()) {
            sql.append(" where ").append(criteria.stream().map(Criteria::getSql).collect(Collectors.joining(" and ")));
        }
        if (!orderBy.isEmpty()) {
            sql.append(" order by ").append(String.join(", ", orderBy));
        }
        return sql.toString();
    }

    @Override
    public List<Object> getParameters() {
        List<Object> params = new ArrayList<>();
        criteria.forEach(c -> params.addAll(c.getParameters()));
        return params;
    }
}
