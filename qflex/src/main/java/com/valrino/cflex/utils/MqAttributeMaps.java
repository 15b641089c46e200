package com.valrino.cflex.utils;

import com.ibm.mq.constants.CMQC;

import java.util.Map;
import java.util.TreeMap;

/**
 * Names of IBM MQ attribute codes that the pages show.
 */
public final class MqAttributeMaps {

    /** The MQ queue type codes (MQQT_*) and their names. */
    public static final Map<Integer, String> QUEUE_TYPE_MAP = new TreeMap<>(Map.of(
            CMQC.MQQT_LOCAL, "Local", CMQC.MQQT_MODEL, "Model", CMQC.MQQT_ALIAS, "Alias",
            CMQC.MQQT_REMOTE, "Remote", CMQC.MQQT_CLUSTER, "Cluster"));

    private MqAttributeMaps() {
    }
}
