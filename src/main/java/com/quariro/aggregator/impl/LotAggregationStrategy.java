/*
 * Combines lot exchanges for a Camel aggregator by reading each body as a LotVO, merging wafers
 * through LotMergeStrategyImpl, and returning a new exchange with the merged lot. Headers are not
 * merged: the old exchange's headers are kept, so those of a group's first exchange carry through
 * every step.
 */
package com.quariro.aggregator.impl;

import com.quariro.dto.LotVO;

import java.util.Map;

import org.apache.camel.Exchange;
import org.apache.camel.impl.DefaultExchange;
import org.apache.camel.processor.aggregate.AggregationStrategy;
import org.apache.log4j.Logger;

/**
 * Implementation of {@link AggregationStrategy} which merges two lotvo bodies into one. It also
 * preserves the headers throughout the merge.
 * 
 */
public class LotAggregationStrategy implements AggregationStrategy {

	private final Logger log = Logger.getLogger(LotAggregationStrategy.class);

	private final LotMergeStrategyImpl mergestrategy;

	public LotAggregationStrategy(LotMergeStrategyImpl mergestrategy) {
		this.mergestrategy = mergestrategy;
	}

	@Override
	public Exchange aggregate(Exchange oldExchange, Exchange newExchange) {
		log.info("Aggregating two exchanges.");
		
		LotVO oldLot = oldExchange == null ? null : oldExchange.getIn().getBody(LotVO.class);
		LotVO newLot = newExchange.getIn().getBody(LotVO.class);

		// Headers of later exchanges are dropped; the new exchange's headers are used only on the
		// first call, when the old exchange is null.
		Map<String, Object> headers =
				oldExchange == null ?
						(newExchange == null ? null : newExchange.getIn().getHeaders()) :
						oldExchange.getIn().getHeaders();

		Exchange answer = new DefaultExchange(oldExchange == null ? newExchange : oldExchange);

		LotVO merged = mergestrategy.merge(oldLot, newLot);

		answer.getIn().setBody(merged);
		answer.getIn().setHeaders(headers);

		if (log.isDebugEnabled()) { log.debug("Returning exchange with body " + merged.toString() + " and headers " + headers); }

		return answer;
	}
}
