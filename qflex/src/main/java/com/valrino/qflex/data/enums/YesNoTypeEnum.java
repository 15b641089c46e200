/*
 * Maps the single-letter flags "Y" and "N" to constants and back, using a map built once from all
 * constants.
 */
package com.valrino.qflex.data.enums;

import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public enum YesNoTypeEnum {

	YES_TYPE("Y"),
	NO_TYPE("N");

	private static final Map<String, YesNoTypeEnum> TYPE_MAP;

	static {
		TYPE_MAP = Stream.of(YesNoTypeEnum.values()).collect(Collectors.toMap(YesNoTypeEnum::getValue , Function.identity()));
	}

	private final String value;

	private YesNoTypeEnum(String value) {
		this.value = value;
	}



	public String getValue() {
		return value;
	}

	/**
	 * Any other text, including lower-case "y", throws IllegalArgumentException rather than
	 * defaulting to NO_TYPE.
	 */
	public static YesNoTypeEnum getEnum(String type) {
		return Optional.ofNullable(TYPE_MAP.get(type)).orElseThrow(() -> new IllegalArgumentException(type + " has no corresponding value"));
	}
}
