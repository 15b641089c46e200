/*
 * Maps destination purposes to fixed integer codes and back; getEnum looks the code up in a map
 * built once from all constants.
 */
package com.valrino.qflex.data.enums;

import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public enum DestinationPurposeTypeEnum {

	INPUT(1),
	OUTPUT(2),
	ERROR(3),
	STORE(4);

	private static final Map<Integer, DestinationPurposeTypeEnum> TYPE_MAP;

	static {
		// Collectors.toMap throws on duplicate keys, so two constants sharing a code would make
		// class initialisation fail.
		TYPE_MAP = Stream.of(DestinationPurposeTypeEnum.values()).collect(Collectors.toMap(DestinationPurposeTypeEnum::value, Function.identity()));
	}

	private int value;

	private DestinationPurposeTypeEnum(int value) {
		this.value = value;
	}

	public int value() {
		return value;
	}

	public static DestinationPurposeTypeEnum getEnum(int type) {
		return Optional.ofNullable(TYPE_MAP.get(type)).orElseThrow(() -> new IllegalArgumentException(type + " has no corresponding value"));
	}
}
