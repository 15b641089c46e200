/*
 * Maps role kinds to short string codes, including "NONE" and the wildcard "*", and resolves a
 * code back to its role through a lookup map.
 */
package com.valrino.qflex.data.enums;

import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public enum RoleTypeEnum {

	USER_ROLE("USR"),ADMIN_ROLE("ADM"),NOBODY_ROLE("NONE"),ALL_ROLE("*");

	private static final Map<String, RoleTypeEnum> TYPE_MAP;

	static {
		TYPE_MAP = Stream.of(RoleTypeEnum.values()).collect(Collectors.toMap(RoleTypeEnum::getValue , Function.identity()));
	}

	private final String value;



	private RoleTypeEnum(String value) {
		this.value = value;
	}



	public String getValue() {
		return value;
	}

	/**
	 * Lookup is exact and case-sensitive, so "adm" throws IllegalArgumentException while "ADM"
	 * gives ADMIN_ROLE.
	 */
	public static RoleTypeEnum getEnum(String type) {
		return Optional.ofNullable(TYPE_MAP.get(type)).orElseThrow(() -> new IllegalArgumentException(type + " has no corresponding value"));
	}
}
