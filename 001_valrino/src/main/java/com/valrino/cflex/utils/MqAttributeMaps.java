package com.valrino.cflex.utils;

import java.util.Map;
import java.util.TreeMap;

/**
 * Names of IBM MQ attribute codes that the pages show.
 */
public final class MqAttributeMaps {

    /** The MQ queue type codes (MQQT_*) and their names. */
    public static final Map<Integer, String> QUEUE_TYPE_MAP = new TreeMap<>(Map.of(
            1, "Local", 2, "Model", 3, "Alias", 6, "Remote", 7, "Cluster"));

    private MqAttributeMaps() {
    }
}
