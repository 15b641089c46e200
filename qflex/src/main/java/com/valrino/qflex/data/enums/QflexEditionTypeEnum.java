/*
 * Pairs each product edition with a one-letter code and resolves a code back to its edition
 * through a map built once from all constants.
 */
package com.valrino.qflex.data.enums;

import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public enum QflexEditionTypeEnum {

	EXPRESS_EDITION("E"),
	ENTERPRISE_EDITION("S");

	private static final Map<String, QflexEditionTypeEnum> TYPE_MAP;

	static {
		TYPE_MAP = Stream.of(QflexEditionTypeEnum.values()).collect(Collectors.toMap(QflexEditionTypeEnum::getValue , Function.identity()));
	}

	private final String value;

	private QflexEditionTypeEnum(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Matching is exact, so "e" or "X" throws IllegalArgumentException; only "E" and "S" resolve.
	 */
	public static QflexEditionTypeEnum getEnum(String type) {
		return Optional.ofNullable(TYPE_MAP.get(type)).orElseThrow(() -> new IllegalArgumentException(type + " has no corresponding value"));
	}

}
