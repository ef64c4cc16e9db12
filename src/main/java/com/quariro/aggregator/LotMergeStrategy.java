package com.quariro.aggregator;

import com.quariro.dto.LotVO;

/**
 * Interface for the merge strategy. It can be used to merge two LotVO's together. 
 * 
 */
public interface LotMergeStrategy {

	/**
	 * Callback to merge two lot exchanges. It will merge the wafers of the two lots.
	 * 
	 * @param oldLot Lot for which wafers need to be included (if they aren't already)
	 * @param newLot Lot for which wafers are needed
	 * @return A lot holding the union of the wafers of oldLot and newLot
	 */
	public LotVO merge(LotVO oldLot, LotVO newLot);
	
}
