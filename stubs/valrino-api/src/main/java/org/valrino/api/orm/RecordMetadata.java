/*
 * Stand-in for the maker's library org.valrino.api (no registry serves it): the table that a
 * data class maps to. The table is the class's TABLE_NAME constant; the columns are its instance
 * fields of type String, Long or Integer (references to other records and lists are not
 * columns), named as the columns are; the first column is the generated primary key.
 */
package org.valrino.api.orm;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RecordMetadata {

    private final Class<?> recordClass;
    private final String tableName;
    private final Map<String, Field> columns = new LinkedHashMap<>();

    public RecordMetadata(Class<?> recordClass) {
        this.recordClass = recordClass;
        try {
            this.tableName = (String) recordClass.getField("TABLE_NAME").get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(recordClass.getName() + " has no TABLE_NAME", e);
        }
        for (Field field : recordClass.getDeclaredFields()) {
            int mod = field.getModifiers();
            if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && isSimple(field.getType())) {
                field.setAccessible(true);
                columns.put(field.getName(), field);
            }
        }
    }

    private static boolean isSimple(Class<?> type) {
        return type == String.class || type == Long.class || type == Integer.class;
    }

    public Class<?> getRecordClass() {
        return recordClass;
    }

    public String getTableName() {
        return tableName;
    }

    public String getPrimaryKey() {
        return columns.keySet().iterator().next();
    }

    public List<String> getColumnNames() {
        return Collections.unmodifiableList(new ArrayList<>(columns.keySet()));
    }

    public boolean hasColumn(String column) {
        return columns.containsKey(column);
    }

    public Object getValue(Object record, String column) {
        try {
            return field(column).get(record);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public void setValue(Object record, String column, Object value) {
        Field field = field(column);
        try {
            field.set(record, convert(value, field.getType()));
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private Field field(String column) {
        Field field = columns.get(column);
        if (field == null) {
            throw new IllegalArgumentException(tableName + " has no column " + column);
        }
        return field;
    }

    private static Object convert(Object value, Class<?> type) {
        if (value instanceof Number) {
            Number n = (Number) value;
            if (type == Long.class) return n.longValue();
            if (type == Integer.class) return n.intValue();
        }
        return value;
    }
}
