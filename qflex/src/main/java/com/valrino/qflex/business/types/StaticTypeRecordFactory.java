package com.valrino.qflex.business.types;

import java.util.List;
import java.util.Map;

/**
 * Hands out the fixed records of a type class, in their order.
 */
public final class StaticTypeRecordFactory {

    private static final StaticTypeRecordFactory INSTANCE = new StaticTypeRecordFactory();

    private final Map<Class<?>, List<?>> types = Map.of(DayOfWeekType.class, DayOfWeekType.TYPES,
            ReportType.class, ReportType.TYPES);

    private StaticTypeRecordFactory() {
    }

    public static StaticTypeRecordFactory getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> getTypes(Class<T> typeClass) {
        return (List<T>) types.get(typeClass);
    }

    /** The record of the type class with the code, or null. */
    public <T> T getType(String code, Class<T> typeClass) {
        return getTypes(typeClass).stream().filter(type -> code.equals(codeOf(type))).findFirst().orElse(null);
    }

    private static String codeOf(Object type) {
        return type instanceof ReportType ? ((ReportType) type).getCode() : ((DayOfWeekType) type).getCode();
    }
}
