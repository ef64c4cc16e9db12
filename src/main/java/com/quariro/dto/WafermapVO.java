package com.quariro.dto;

/**
 * Immutable value object for a wafermap of a wafer. Two wafermaps with the same name are equal.
 * 
 */
public class WafermapVO {

	private final String name;

	public WafermapVO(String name) {
		this.name = name;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof WafermapVO && name.equals(((WafermapVO) other).name);
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}

	@Override
	public String toString() {
		return "WafermapVO[" + name + "]";
	}
}
