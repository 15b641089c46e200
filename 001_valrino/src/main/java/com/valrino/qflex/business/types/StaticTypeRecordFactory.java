package com.valrino.qflex.business.types;

import java.util.List;
import java.util.Map;

/**
 * Hands out the fixed records of a type class, in their order.
 */
public final class StaticTypeRecordFactory {

    private static final StaticTypeRecordFactory INSTANCE = new StaticTypeRecordFactory();

    private final Map<Class<?>, List<?>> types = Map.of(DayOfWeekType.class, DayOfWeekType.TYPES);

    private StaticTypeRecordFactory() {
    }

    public static StaticTypeRecordFactory getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> getTypes(Class<T> typeClass) {
        return (List<T>) types.get(typeClass);
    }
}
