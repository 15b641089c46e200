package com.valrino.qflex.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.valrino.api.orm.RecordMetadata;

/**
 * Hands out the record metadata of a data class, read once per class.
 */
public final class DormUtil {

    private static final Map<Class<?>, RecordMetadata> METADATA = new ConcurrentHashMap<>();

    private DormUtil() {
    }

    public static RecordMetadata getRecordMetadata(Class<?> recordClass) {
        return METADATA.computeIfAbsent(recordClass, RecordMetadata::new);
    }
}
