package com.quariro.aggregator.impl;

import com.quariro.aggregator.ExceptionMergeStrategy;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Implementation of {@link ExceptionMergeStrategy} which merges two exception stack traces
 * and their headers into one.
 * 
 */
public class ExceptionMergeStrategyImpl implements ExceptionMergeStrategy {

	private static final Logger log = Logger.getLogger(ExceptionMergeStrategyImpl.class);

	@Override
	public String mergeBodies(String oldException, String newException) {
		log.info("Calling exception mergeBodies strategy.");
		// If either trace is null, the other is returned unchanged. If both are null, the result
		// is null.
		if (oldException == null) return newException;
		if (newException == null) return oldException;
		
		// Traces are joined with a dashed separator line between blank lines, e.g. "A" and "B"
		// give "A\n\n----------\n\nB".
		String merged = new StringBuilder()
			.append(oldException)
			.append("\n\n----------\n\n")
			.append(newException)
			.toString();
		
		if (log.isDebugEnabled()) {
			log.debug(String.format("Merging exception %s and %s into %s", oldException, newException, merged));
		}
		
		return merged;
	}

	@Override
	public Map<String, Object> mergeHeaders(Map<String, Object> oldHeaders, Map<String, Object> newHeaders) {
		log.info("Calling exception mergeHeaders");
		
		// The existing map is changed in place and "Merged" is set to "1", replacing any count it
		// held.
		if (oldHeaders == null) {
			newHeaders.put("Merged", "1");
			return newHeaders;
		}
		
		if (newHeaders == null) {
			oldHeaders.put("Merged", "1");
			return oldHeaders;
		}
		
		// The "Merged" header counts how many exchanges have been merged so far
		Map<String, Object> headers = new HashMap<String, Object>(oldHeaders);
		headers.putAll(newHeaders);
		// A missing header counts as one exchange. Old "3" gives "4". The value must be a String
		// holding an int, or the cast or parse throws.
		int merged = 1;
		if (oldHeaders.containsKey("Merged")) {
			merged = Integer.parseInt((String) oldHeaders.get("Merged"));
		}
		merged++;
		
		// The result holds the old headers, the new headers (a new value wins on a shared key) and
		// the new count.
		headers.put("Merged", String.valueOf(merged));
		return headers;
	}
	
}
