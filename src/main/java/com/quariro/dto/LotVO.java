package com.quariro.dto;

import com.google.common.collect.ImmutableSet;

/**
 * Immutable value object for a lot: the number of wafers it holds when complete and the wafers
 * received so far.
 * 
 */
public class LotVO {

	private final int wafersInLot;
	private final ImmutableSet<WaferVO> wafers;

	public LotVO(int wafersInLot, ImmutableSet<WaferVO> wafers) {
		this.wafersInLot = wafersInLot;
		this.wafers = wafers;
	}

	public int getWafersInLot() {
		return wafersInLot;
	}

	public ImmutableSet<WaferVO> getWafers() {
		return wafers;
	}

	public boolean hasWaferWithNumber(int wafernumber) {
		return findWaferWithNumber(wafernumber) != null;
	}

	/**
	 * @return The wafer with the given wafer number, or null if the lot holds none
	 */
	public WaferVO findWaferWithNumber(int wafernumber) {
		for (WaferVO wafer : wafers) {
			if (wafer.getWafernumber() == wafernumber) {
				return wafer;
			}
		}
		return null;
	}

	/**
	 * @return A copy of this lot holding the given wafers
	 */
	public LotVO setWafers(ImmutableSet<WaferVO> wafers) {
		return new LotVO(wafersInLot, wafers);
	}

	@Override
	public String toString() {
		return "LotVO[" + wafersInLot + " wafers in lot, " + wafers + "]";
	}
}
