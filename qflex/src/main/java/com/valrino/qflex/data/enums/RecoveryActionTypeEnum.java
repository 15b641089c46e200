/*
 * Assigns each recovery action kind an integer code from 1 to 3 and converts a code back through a
 * lookup map built at class load.
 */
package com.valrino.qflex.data.enums;

import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public enum RecoveryActionTypeEnum {

	SSH(1), JAVA(2), SCRIPT(3);

	private static final Map<Integer, RecoveryActionTypeEnum> TYPE_MAP;

	static {
		TYPE_MAP = Stream.of(RecoveryActionTypeEnum.values()).collect(Collectors.toMap(RecoveryActionTypeEnum::value , Function.identity()));
	}

	private final int value;

	private RecoveryActionTypeEnum(int value) {
		this.value = value;
	}

	public int value() {
		return value;
	}

	/**
	 * Throws IllegalArgumentException for any code outside 1 to 3 and names the code in the
	 * message.
	 */
	public static RecoveryActionTypeEnum getEnum(int type) {
		return Optional.ofNullable(TYPE_MAP.get(type)).orElseThrow(() -> new IllegalArgumentException(type + " has no corresponding value"));
	}
}
