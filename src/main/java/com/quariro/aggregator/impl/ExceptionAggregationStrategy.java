/*
 * Combines exception exchanges for a Camel aggregator. Each call reads both bodies as strings and
 * both header maps, delegates the merging to ExceptionMergeStrategyImpl, and returns a new
 * exchange carrying the results. On a group's first call the old exchange is null, and the new
 * exchange's body and headers pass through.
 */
package com.quariro.aggregator.impl;

import java.util.Map;

import org.apache.camel.Exchange;
import org.apache.camel.impl.DefaultExchange;
import org.apache.camel.processor.aggregate.AggregationStrategy;
import org.apache.log4j.Logger;

/**
 * Implementation of {@link AggregationStrategy} which merges two exception bodies into one. It also
 * merges the headers of both exchanges.
 * 
 */
public class ExceptionAggregationStrategy implements AggregationStrategy {

	private final Logger log = Logger.getLogger(ExceptionAggregationStrategy.class);

	private final ExceptionMergeStrategyImpl mergestrategy;

	public ExceptionAggregationStrategy(ExceptionMergeStrategyImpl mergestrategy) {
		this.mergestrategy = mergestrategy;
	}

	@Override
	public Exchange aggregate(Exchange oldExchange, Exchange newExchange) {
		log.info("Aggregating two exception exchanges.");
		
		String oldException = oldExchange == null ? null : oldExchange.getIn().getBody(String.class);
		Map<String, Object> oldHeaders = oldExchange == null ? null : oldExchange.getIn().getHeaders();

		String newException = newExchange.getIn().getBody(String.class);
		Map<String, Object> newHeaders = newExchange.getIn().getHeaders();

		// The old exchange is the base when present; on the first call the new one is used
		// instead.
		Exchange answer = new DefaultExchange(oldExchange == null ? newExchange : oldExchange);
		
		// The header merge counts exchanges in a "Merged" header: the first call sets "1" and each
		// later call adds one to the old count, so a third exchange yields "3".
		String mergedBody = mergestrategy.mergeBodies(oldException, newException);
		Map<String, Object> mergedHeaders = mergestrategy.mergeHeaders(oldHeaders, newHeaders);
		
		answer.getIn().setBody(mergedBody);
		answer.getIn().setHeaders(mergedHeaders);

		if (log.isDebugEnabled()) {
			log.debug(String.format("Returning exchange with body %s and headers %s",
					mergedBody.toString(),
					mergedHeaders.toString())); 
		}

		return answer;
	}
}
