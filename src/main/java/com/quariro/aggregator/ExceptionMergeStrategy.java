package com.quariro.aggregator;

import java.util.Map;

/**
 * Interface for the exception merge strategy. It can be used to merge two exception exchanges.
 *
 */
public interface ExceptionMergeStrategy {

	/**
	 * Callback to merge two exception exchanges. 
	 * 
	 * @param oldException Stack trace that needs to be included
	 * @param newException Stack trace of which the old stack trace needs to be updated/merged
	 * @return The merged stack trace
	 */
	public String mergeBodies(String oldException, String newException);
	
	/**
	 * Callback to merge two headers of two exception exchanges.
	 * 
	 * @param oldHeaders Headers that need to be included
	 * @param newHeaders Headers that need to be updated/merged
	 * @return A union of the oldHeaders and newHeaders 
	 */
	public Map<String, Object> mergeHeaders(Map<String, Object> oldHeaders, Map<String, Object> newHeaders);
	
}
