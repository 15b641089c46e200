/*
 * Maps destination kinds, currently only QUEUE with code 1, to integer codes and resolves a code
 * back through a lookup map.
 */
package com.valrino.qflex.data.enums;

import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public enum DestinationTypeEnum {

	QUEUE(1);

	private static final Map<Integer, DestinationTypeEnum> TYPE_MAP;

	static {
		TYPE_MAP = Stream.of(DestinationTypeEnum.values()).collect(Collectors.toMap(DestinationTypeEnum::value, Function.identity()));
	}

	private final int value;

	private DestinationTypeEnum(int value) {
		this.value = value;
	}

	public int value() {
		return value;
	}

	/**
	 * Any code other than 1 throws IllegalArgumentException with the code in the message; it never
	 * returns null.
	 */
	public static DestinationTypeEnum getEnum(int type) {
		return Optional.ofNullable(TYPE_MAP.get(type)).orElseThrow(() -> new IllegalArgumentException(type + " has no corresponding value"));
	}
}
