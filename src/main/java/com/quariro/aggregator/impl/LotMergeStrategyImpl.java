/*
 * Merges two lots by wafer number. A wafer found in both lots becomes the old wafer with the union
 * of both wafermap sets, and a wafer found in only one lot is kept unchanged. A null lot on either
 * side returns the other lot as is.
 */
package com.quariro.aggregator.impl;

import com.google.common.collect.ImmutableSet;
import com.quariro.aggregator.LotMergeStrategy;
import com.quariro.dto.LotVO;
import com.quariro.dto.WaferVO;
import com.quariro.dto.WafermapVO;

import org.apache.log4j.Logger;

/**
 * Implementation of {@link LotMergeStrategy} which merges the wafers of two LotVO's into
 * one.
 * 
 */
public class LotMergeStrategyImpl implements LotMergeStrategy{

	private static final Logger log = Logger.getLogger(LotMergeStrategyImpl.class);

	@Override
	public LotVO merge(LotVO oldLot, LotVO newLot) {
		log.info("Calling lot mergeBodies strategy.");
		if (oldLot == null) return newLot;
		if (newLot == null) return oldLot;
		
		ImmutableSet.Builder<WaferVO> wafersBuilder = new ImmutableSet.Builder<WaferVO>();
		
		// Example: old wafers 1 and 2 with new wafers 2 and 3 give wafer 2 with merged wafermaps,
		// then wafer 3, then wafer 1 from the second loop. The set builder keeps insertion order
		// and drops equal duplicates.
		for (WaferVO w : newLot.getWafers()) {
			if (oldLot.hasWaferWithNumber(w.getWafernumber())) {
				WaferVO wo = oldLot.findWaferWithNumber(w.getWafernumber());
				ImmutableSet.Builder<WafermapVO> wafermapBuilder = new ImmutableSet.Builder<WafermapVO>()
					.addAll(wo.getWafermaps())
					.addAll(w.getWafermaps());
				wafersBuilder.add(wo.setWafermaps(wafermapBuilder.build()));
			} else {
				wafersBuilder.add(w);
			}
		}
		
		for (WaferVO wo : oldLot.getWafers()) {
			if (!newLot.hasWaferWithNumber(wo.getWafernumber())) {
				wafersBuilder.add(wo);
			}
		}
		
		LotVO merged = oldLot.setWafers(wafersBuilder.build());
		
		if (log.isDebugEnabled()) {
			log.debug(String.format("Merging wafers from %s and %s into %s", oldLot, newLot, merged));
		}
		
		return merged;
	}
}
