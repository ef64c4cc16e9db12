package com.quariro.aggregator.impl;

import com.quariro.dto.LotVO;

import org.apache.camel.Exchange;
import org.apache.camel.Predicate;
import org.apache.log4j.Logger;

/**
 * Implementation of {@link Predicate} that checks if wafers have been completely merged into the lot or if
 * there are still wafers missing.
 * 
 */
public class LotCompletePredicate implements Predicate {

	private static final Logger log = Logger.getLogger(LotCompletePredicate.class);
	
	@Override
	public boolean matches(Exchange exchange) {
		log.info("Verifying if the lot is complete.");
		
		LotVO lot = exchange.getIn().getBody(LotVO.class);
		if (log.isDebugEnabled()) {
			log.debug(String.format("Verifying if lot %s is complete.", lot));
			log.debug("Currently the following wafers are aggregated: " + lot.getWafers());
			
			log.debug(String.format("Amount of wafers that need to be aggregated: %d,  currently %d have been aggregated.",
					lot.getWafersInLot(),
					lot.getWafers().size()));
		}
		
		// The lot counts as complete only when the number of merged wafers equals getWafersInLot
		// exactly. For example, 24 of 25 gives false, and so would 26.
		boolean lotComplete = lot.getWafersInLot() == lot.getWafers().size();
		if (lotComplete) {
			log.info("Returning that the lot is complete for " + lot);
		}
		
		return lotComplete;
	}
}
