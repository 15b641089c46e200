/*
 * Stand-in for the maker's library org.valrino.api (no registry serves it): builds a select of
 * one record table from criteria, with ? parameters.
 */
package org.valrino.api.orm.criteria;

import java.util.List;

import org.valrino.api.orm.RecordMetadata;
import org.valrino.api.util.sql.criteria.Criteria;

public interface CriteriaQueryBuilder {

    Criteria getEqualityCriteria(String column, Object value);

    Criteria getEqualityCriteria(RecordMetadata table, String column, Object value);

    Criteria getJoinCriteria(String column, RecordMetadata joined, String joinedColumn);

    Criteria getLessThanEqualsCriteria(String column, Object value);

    CriteriaQueryBuilder addCriteria(Criteria criteria);

    CriteriaQueryBuilder addOrderByColumn(String column);

    RecordMetadata getRecordMetadata();

    /** The select statement of the record table's columns. */
    String getSql();

    /** The values of the statement's ? parameters, in order. */
    List<Object> getParameters();
}
