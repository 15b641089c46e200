/*
 * Gives each report kind an integer code and converts a code back to its constant through a map
 * built once at class load.
 */
package com.valrino.qflex.data.enums;

import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public enum ReportTypeEnum {

	/**
	 * Codes run from 1 to 6 and then jump to 10, so getEnum rejects 7, 8 and 9 with
	 * IllegalArgumentException.
	 */
	QMANAGERS_REPORT(1), QUEUES_REPORT(2), FLOW_CPU_REPORT(3), FLOW_DATA_REPORT(4), NODE_CPU_REPORT(5), CHANNELS_REPORT(6), APPLICATION_REPORT(10);

	private static final Map<Integer, ReportTypeEnum> TYPE_MAP;

	static {
		TYPE_MAP = Stream.of(ReportTypeEnum.values()).collect(Collectors.toMap(ReportTypeEnum::getValue , Function.identity()));
	}

	private final int value;

	private ReportTypeEnum(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public static ReportTypeEnum getEnum(int type) {
		return Optional.ofNullable(TYPE_MAP.get(type)).orElseThrow(() -> new IllegalArgumentException(type + " has no corresponding value"));
	}

}
