/*
 * Maps one record class to its table and turns finds, inserts, updates and deletes into SQL
 * strings with ? parameters, run through a JdbcTemplate. Subclasses name the record class in
 * getTableClass, and RecordMetadata supplies the table name, columns, primary key and per-column
 * get and set used both to build SQL and to fill records. Every read ends in query and most writes
 * end in execute. Any Spring DataAccessException they raise becomes a CommandException.
 */
package com.valrino.qflex.business.daos;

import com.valrino.qflex.business.commands.QflexUser;
import com.valrino.qflex.data.Qmanager;
import com.valrino.qflex.util.DormUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;
import org.valrino.api.command.CommandException;
import org.valrino.api.orm.RecordMetadata;
import org.valrino.api.orm.criteria.CriteriaQueryBuilder;
import org.valrino.api.orm.criteria.CriteriaQueryBuilderImpl;
import org.valrino.api.util.sql.criteria.Criteria;

/**
 * Runs the SQL that the ORM builds for one record table through the data source. Statements
 * take part in the transaction of the running command.
 */
public abstract class AbstractOrmDao<T> {

    /**
     * Built only by setDataSource; until then it is null and every query, insert, update or delete
     * fails with a NullPointerException.
     */
    private JdbcTemplate jdbcTemplate;

    public void setDataSource(DataSource dataSource) {
        this.jdbcTemplate = new JdbcTemplate(dataSource);
    }

    protected abstract Class<T> getTableClass();

    protected RecordMetadata getRecordMetadata() {
        return DormUtil.getRecordMetadata(getTableClass());
    }

    public List<T> findRecords(CriteriaQueryBuilder qb) throws CommandException {
        return query(qb.getRecordMetadata(), qb.getSql(), qb.getParameters());
    }

    /**
     * Selects every column of rmd's table and appends the criteria's SQL after where, so the
     * criteria text must be a complete condition whose ? marks match its parameters in order.
     */
    public List<T> findRecords(RecordMetadata rmd, Criteria crit) throws CommandException {
        return query(rmd, select(rmd) + " where " + crit.getSql(), crit.getParameters());
    }

    /**
     * Fetches every match and keeps the first, so with several rows the builder's order by decides
     * which one comes back; no rows gives null.
     */
    public T findFirstRecord(CriteriaQueryBuilder qb) throws CommandException {
        List<T> records = findRecords(qb);
        return records.isEmpty() ? null : records.get(0);
    }

    public T findByPK(Long id) throws CommandException {
        RecordMetadata rmd = getRecordMetadata();
        List<T> records = query(rmd, select(rmd) + " where " + rmd.getPrimaryKey() + " = ?", Collections.singletonList(id));
        return records.isEmpty() ? null : records.get(0);
    }

    /**
     * Finds the record with this id when its queue manager (its qmanager_id column) belongs to the
     * company, or null.
     */
    protected T findOfCompanyQmanager(Long companyId, Long id) throws CommandException {
        RecordMetadata qmRmd = DormUtil.getRecordMetadata(Qmanager.class);
        CriteriaQueryBuilder qb = new CriteriaQueryBuilderImpl(getRecordMetadata());
        qb.addCriteria(qb.getEqualityCriteria(getRecordMetadata().getPrimaryKey(), id));
        // Joins the record's qmanager_id column to the qmanager table and then filters on that
        // queue manager's company_id, so the record table must have a qmanager_id column. A record
        // whose queue manager belongs to another company is dropped by the company filter, giving
        // null just as an unknown id does.
        qb.addCriteria(qb.getJoinCriteria(Qmanager.QMANAGER_ID_COL, qmRmd, Qmanager.QMANAGER_ID_COL));
        qb.addCriteria(qb.getEqualityCriteria(qmRmd, Qmanager.COMPANY_ID_COL, companyId));
        return findFirstRecord(qb);
    }

    public List<T> findAllIn(String column, Object[] values, String orderByColumn, boolean descending)
            throws CommandException {
        // An empty in () list is not valid SQL, so no query runs and a new empty list is returned.
        if (values == null || values.length == 0) {
            return new ArrayList<>();
        }
        RecordMetadata rmd = getRecordMetadata();
        // column and orderByColumn go into the SQL text as given and must be column names of this
        // table. Example: column queue_id, values {3, 7}, orderByColumn queue_nm and descending
        // true give "... where queue_id in (?, ?) order by queue_nm desc".
        String sql = select(rmd) + " where " + column + " in ("
                + String.join(", ", Collections.nCopies(values.length, "?")) + ")"
                + (orderByColumn == null ? "" : " order by " + orderByColumn + (descending ? " desc" : ""));
        return query(rmd, sql, Arrays.asList(values));
    }

    public T insert(T record, QflexUser user) throws CommandException {
        RecordMetadata rmd = getRecordMetadata();
        String pk = rmd.getPrimaryKey();
        // The key column is left out when the record has no key yet, so the database generates it.
        // A record that already carries a key is inserted with it. Example: columns queue_id,
        // qmanager_id and queue_nm with a null queue_id give "insert into <table> (qmanager_id,
        // queue_nm) values (?, ?)".
        List<String> columns = rmd.getColumnNames().stream()
                .filter(c -> !c.equals(pk) || rmd.getValue(record, pk) != null).collect(Collectors.toList());
        String sql = "insert into " + rmd.getTableName() + " (" + String.join(", ", columns) + ") values ("
                + String.join(", ", Collections.nCopies(columns.size(), "?")) + ")";
        KeyHolder keys = new GeneratedKeyHolder();
        try {
            jdbcTemplate.update(con -> {
                PreparedStatement ps = con.prepareStatement(sql, new String[] {pk});
                for (int i = 0; i < columns.size(); i++) {
                    ps.setObject(i + 1, rmd.getValue(record, columns.get(i)));
                }
                return ps;
            }, keys);
        } catch (DataAccessException e) {
            throw new CommandException("Insert into " + rmd.getTableName() + " failed: " + e.getMessage(), e);
        }
        // Only a record inserted without a key takes the generated one, and the same instance, now
        // holding its key, is returned.
        if (rmd.getValue(record, pk) == null) {
            rmd.setValue(record, pk, keys.getKey());
        }
        return record;
    }

    public T update(T record, QflexUser user) throws CommandException {
        RecordMetadata rmd = getRecordMetadata();
        String pk = rmd.getPrimaryKey();
        List<String> columns = new ArrayList<>(rmd.getColumnNames());
        columns.remove(pk);
        // Parameters follow the set list in column order, and the key value comes last to fill the
        // where ?. Every non-key column is written, so a null field overwrites the stored value
        // with NULL.
        List<Object> params = columns.stream().map(c -> rmd.getValue(record, c)).collect(Collectors.toList());
        params.add(rmd.getValue(record, pk));
        String sql = "update " + rmd.getTableName() + " set "
                + columns.stream().map(c -> c + " = ?").collect(Collectors.joining(", ")) + " where " + pk + " = ?";
        // No matching row means the key is unknown or null, and the update is reported as a
        // failure rather than passed over.
        if (execute(rmd, sql, params) == 0) {
            throw new CommandException(rmd.getTableName() + " has no record " + rmd.getValue(record, pk) + " to update");
        }
        return record;
    }

    public void delete(T record) throws CommandException {
        RecordMetadata rmd = getRecordMetadata();
        Object id = rmd.getValue(record, rmd.getPrimaryKey());
        // As with update, a delete that touches no row throws, so deleting the same record twice
        // fails the second time.
        if (execute(rmd, "delete from " + rmd.getTableName() + " where " + rmd.getPrimaryKey() + " = ?", Collections.singletonList(id)) == 0) {
            throw new CommandException(rmd.getTableName() + " has no record " + id + " to delete");
        }
    }

    public void deleteRecords(RecordMetadata rmd, Criteria crit) throws CommandException {
        // Unlike delete, the row count is not checked: criteria that match nothing leave the table
        // as it was and raise nothing.
        execute(rmd, "delete from " + rmd.getTableName() + " where " + crit.getSql(), crit.getParameters());
    }

    private static String select(RecordMetadata rmd) {
        // Each column is prefixed with the table name so it stays unambiguous when criteria bring
        // other tables into the query.
        return "select " + rmd.getColumnNames().stream().map(c -> rmd.getTableName() + "." + c)
                .collect(Collectors.joining(", ")) + " from " + rmd.getTableName();
    }

    @SuppressWarnings("unchecked")
    private List<T> query(RecordMetadata rmd, String sql, List<Object> params) throws CommandException {
        // Builds one record per row through the record class's no-argument constructor and copies
        // every mapped column from the row by its name.
        RowMapper<T> mapper = (ResultSet rs, int row) -> {
            try {
                Object record = rmd.getRecordClass().getDeclaredConstructor().newInstance();
                for (String column : rmd.getColumnNames()) {
                    rmd.setValue(record, column, rs.getObject(column));
                }
                return (T) record;
            } catch (ReflectiveOperationException e) {
                // Wrapping a reflection failure in SQLException lets JdbcTemplate translate it
                // into a DataAccessException, which the catch below turns into a CommandException.
                throw new SQLException("Cannot create a " + rmd.getRecordClass().getName(), e);
            }
        };
        try {
            return jdbcTemplate.query(sql, params.toArray(), mapper);
        } catch (DataAccessException e) {
            throw new CommandException("Query of " + rmd.getTableName() + " failed: " + e.getMessage(), e);
        }
    }

    private int execute(RecordMetadata rmd, String sql, List<Object> params) throws CommandException {
        try {
            return jdbcTemplate.update(sql, params.toArray());
        } catch (DataAccessException e) {
            throw new CommandException("Update of " + rmd.getTableName() + " failed: " + e.getMessage(), e);
        }
    }
}
