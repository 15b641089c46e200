/*
 * Assigns each monitor kind a long code from 1 to 7 and resolves a code back to its constant
 * through a map built at class load.
 */
package com.valrino.qflex.data.enums;

import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public enum MonitorTypeEnum {

	QUEUE_MONITOR(1), QMANAGER_MONITOR(2), CHANNEL_MONITOR(3), QOS_MONITOR(4), BROKER_MONITOR(5), FLOW_MONITOR(6), TOPIC_MONITOR(7);

	private static final Map<Long, MonitorTypeEnum> TYPE_MAP;

	static {
		TYPE_MAP = Stream.of(MonitorTypeEnum.values()).collect(Collectors.toMap(MonitorTypeEnum::getValue , Function.identity()));
	}

	private final long value;

	private MonitorTypeEnum(long value) {
		this.value = value;
	}

	public long getValue() {
		return value;
	}

	/**
	 * The long argument is boxed to match the Long keys; an unknown code such as 8 throws
	 * IllegalArgumentException.
	 */
	public static MonitorTypeEnum getEnum(long type) {
		return Optional.ofNullable(TYPE_MAP.get(type)).orElseThrow(() -> new IllegalArgumentException(type + " has no corresponding value"));
	}
}
