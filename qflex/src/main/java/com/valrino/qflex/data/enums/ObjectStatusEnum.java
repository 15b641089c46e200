/*
 * Gives object states fixed integer codes that are not consecutive (0, 1, 8, 10) and converts a
 * stored code back to its state.
 */
package com.valrino.qflex.data.enums;

import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public enum ObjectStatusEnum {
	
	ENABLED(0),DISABLED(1),LOCKED(8),DELETED(10);
	private static final Map<Integer, ObjectStatusEnum> TYPE_MAP;

	static {
		TYPE_MAP = Stream.of(ObjectStatusEnum.values()).collect(Collectors.toMap(ObjectStatusEnum::getValue, Function.identity()));
	}

	private final int value;

	private ObjectStatusEnum(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * Codes between the defined ones, such as 2 or 9, throw IllegalArgumentException instead of
	 * returning null.
	 */
	public static ObjectStatusEnum getEnum(int type) {
		return Optional.ofNullable(TYPE_MAP.get(type)).orElseThrow(() -> new IllegalArgumentException(type + " has no corresponding value"));
	}
}
