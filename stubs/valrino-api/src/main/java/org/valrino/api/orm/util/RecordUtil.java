/*
 * Stand-in for the maker's library org.valrino.api (no registry serves it): record helpers.
 */
package org.valrino.api.orm.util;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.valrino.api.orm.RecordMetadata;

public final class RecordUtil {

    private RecordUtil() {
    }

    /** Maps each record by the value of its column, in list order. */
    public static Map<Object, Object> createRecordMap(RecordMetadata rmd, List<?> records, String column) {
        Map<Object, Object> map = new LinkedHashMap<>();
        for (Object record : records) {
            map.put(rmd.getValue(record, column), record);
        }
        return map;
    }
}
