/*
 * Lists the supported broker product versions, each with a stored code, a display label and a flag
 * for whether it is administered over REST. A code read back from text is resolved through a map
 * built once at class load, and unknown input maps to INVALID rather than failing.
 */
package com.valrino.qflex.data.enums;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum BrokerVersionEnum {

	INVALID("invalid", "invalid", false),
	WMB_6("WMB6", "WebSphere Message Broker 6.x", false),
	WMB_7("WMB7", "WebSphere Message Broker 7.x", false),
	WMB_8("WMB8", "WebSphere Message Broker 8.x", false),
	IIB_9("IIB9", "IBM Integration Bus 9.x", false),
	IIB_10("IIB10", "IBM Integration Bus 10.x", true),
	ACE_11("ACE11", "App Connect Enterprise 11.x", true),
	ACE_12("ACE12", "App Connect Enterprise 12.x", true),
	ACE_13("ACE13", "App Connect Enterprise 13.x", true);

	private final String value;
	private final String label;
	private final boolean restAdmin;

	/**
	 * Filled by the static block below from each constant's code; lookups are exact and
	 * case-sensitive.
	 */
	private static final Map<String, BrokerVersionEnum> typeMap = new HashMap<String, BrokerVersionEnum>();
	static {
		for (BrokerVersionEnum type : values()) {
			typeMap.put(type.getValue(), type);
		}
	}

	private BrokerVersionEnum(String value, String label, boolean restAdmin) {
		this.value = value;
		this.label = label;
		this.restAdmin = restAdmin;
	}

	public String getValue() {
		return value;
	}

	public String getLabel() {
		return label;
	}

	public boolean isRestAdmin() {
		return restAdmin;
	}
	
	/**
	 * True only for the three App Connect Enterprise constants, so a new ACE constant must also be
	 * added here.
	 */
	public boolean isAce() {
		return this == BrokerVersionEnum.ACE_11 || this == BrokerVersionEnum.ACE_12 || this == BrokerVersionEnum.ACE_13;
	}

	/**
	 * Returns INVALID for null or an unmatched code, so callers never get null; "IIB10" gives
	 * IIB_10, but "iib10" gives INVALID.
	 */
	public static BrokerVersionEnum fromString(String value) {
		if (value == null) {
			return INVALID;
		}

		BrokerVersionEnum type = typeMap.get(value);
		return type == null ? INVALID : type;
	}

	/**
	 * Builds a new list on each call, in declaration order, leaving out only INVALID.
	 */
	public static List<BrokerVersionEnum> getSelectable() {
		List<BrokerVersionEnum> list = new ArrayList<BrokerVersionEnum>();
		for (BrokerVersionEnum type : BrokerVersionEnum.values()) {
			if (type != INVALID) {
				list.add(type);
			}
		}

		return list;
	}
}
