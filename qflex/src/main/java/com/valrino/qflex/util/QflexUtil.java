package com.valrino.qflex.util;

import com.valrino.qflex.data.enums.BrokerVersionEnum;
import com.valrino.qflex.data.enums.RoleTypeEnum;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;

/**
 * Lists that the pages offer to choose from.
 */
public final class QflexUtil {

    private QflexUtil() {
    }

    /** The codes of the roles that a principal can be given. */
    public static List<String> getRoleList() {
        return List.of(RoleTypeEnum.USER_ROLE.getValue(), RoleTypeEnum.ADMIN_ROLE.getValue());
    }

    /** The MQTT qualities of service that a broker's statistics can be received with. */
    public static List<String> getMqttQosList() {
        return getDigitList(0, 2);
    }

    /** The broker versions that a broker can be registered with. */
    public static List<BrokerVersionEnum> getBrokerVersionList() {
        return BrokerVersionEnum.getSelectable();
    }

    /** The numbers from first to last, both included, as strings. */
    public static List<String> getDigitList(int first, int last) {
        return IntStream.rangeClosed(first, last).mapToObj(String::valueOf).collect(Collectors.toList());
    }

    /** The comma separated numbers of the string; empty ones are skipped, and null gives none. */
    public static Long[] splitStringToLongs(String values) {
        String[] parts = StringUtils.split(values, ",");
        return parts == null ? new Long[0] : Stream.of(parts).map(String::trim).map(Long::valueOf).toArray(Long[]::new);
    }
}
