/*
 * Checks the exception aggregation strategy both inside a route and when called directly. The
 * route test sends three exchanges, each with its own header, into a single group completed at
 * size three. It expects one output whose body joins the traces in arrival order with a dashed
 * separator, and whose headers carry every input header plus a Merged count of 3. The direct test
 * fixes how the merge strategy handles null bodies and a header clash.
 */
package com.quariro.aggregator.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.common.collect.ImmutableMap;

import java.util.HashMap;
import java.util.Map;

import org.apache.camel.CamelContext;
import org.apache.camel.Message;
import org.apache.camel.ProducerTemplate;
import org.apache.camel.builder.RouteBuilder;
import org.apache.camel.component.mock.MockEndpoint;
import org.apache.camel.impl.DefaultCamelContext;
import org.junit.Test;

/**
 * Tests the exception aggregation in a Camel route and the rules of its merge strategy.
 * 
 */
public class ExceptionAggregationTest {

	@Test
	public void joinsTheTracesAndHeadersOfExceptionExchanges() throws Exception {
		CamelContext context = new DefaultCamelContext();
		context.addRoutes(new RouteBuilder() {
			@Override
			public void configure() {
				from("direct:exceptions")
					.aggregate(constant(true), new ExceptionAggregationStrategy(new ExceptionMergeStrategyImpl()))
					.completionSize(3)
					.to("mock:exceptions");
			}
		});
		context.start();
		ProducerTemplate producer = context.createProducerTemplate();
		producer.sendBodyAndHeader("direct:exceptions", "trace 1", "x", "1");
		producer.sendBodyAndHeader("direct:exceptions", "trace 2", "y", "2");
		producer.sendBodyAndHeader("direct:exceptions", "trace 3", "z", "3");

		MockEndpoint exceptions = context.getEndpoint("mock:exceptions", MockEndpoint.class);
		// The assertions run right after the sends without waiting, because direct: hands each
		// exchange over in the calling thread.
		assertEquals(1, exceptions.getReceivedCounter());
		Message out = exceptions.getReceivedExchanges().get(0).getIn();
		assertEquals("trace 1\n\n----------\n\ntrace 2\n\n----------\n\ntrace 3", out.getBody(String.class));
		assertEquals("1", out.getHeader("x"));
		assertEquals("2", out.getHeader("y"));
		assertEquals("3", out.getHeader("z"));
		assertEquals("3", out.getHeader("Merged"));
		context.stop();
	}

	@Test
	public void mergeRules() {
		ExceptionMergeStrategyImpl merge = new ExceptionMergeStrategyImpl();
		// A null on either side yields the other body unchanged, and two nulls stay null.
		assertEquals("A", merge.mergeBodies(null, "A"));
		assertEquals("A", merge.mergeBodies("A", null));
		assertNull(merge.mergeBodies(null, null));

		// The old headers already carry Merged 3, and one more merge is expected to raise it to 4
		// and to let the newer x replace the old one.
		Map<String, Object> oldHeaders = new HashMap<String, Object>(ImmutableMap.of("x", "old", "Merged", "3"));
		Map<String, Object> headers = merge.mergeHeaders(oldHeaders, ImmutableMap.<String, Object>of("x", "new"));
		assertEquals("new", headers.get("x"));
		assertEquals("4", headers.get("Merged"));
	}
}
