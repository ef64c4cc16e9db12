package com.quariro.dto;

import com.google.common.collect.ImmutableSet;

/**
 * Immutable value object for a wafer, identified within its lot by its wafer number.
 * 
 */
public class WaferVO {

	private final int wafernumber;
	private final ImmutableSet<WafermapVO> wafermaps;

	public WaferVO(int wafernumber, ImmutableSet<WafermapVO> wafermaps) {
		this.wafernumber = wafernumber;
		this.wafermaps = wafermaps;
	}

	public int getWafernumber() {
		return wafernumber;
	}

	public ImmutableSet<WafermapVO> getWafermaps() {
		return wafermaps;
	}

	/**
	 * @return A copy of this wafer holding the given wafermaps
	 */
	public WaferVO setWafermaps(ImmutableSet<WafermapVO> wafermaps) {
		return new WaferVO(wafernumber, wafermaps);
	}

	@Override
	public String toString() {
		return "WaferVO[" + wafernumber + ", " + wafermaps + "]";
	}
}
