/*
 * Drives the lot aggregation through a route that groups by LotId, completes with the lot
 * predicate and delivers to a mock endpoint. A fresh context is built before each test and stopped
 * after it, so the received counts start at zero. The tests expect wafers to be merged by wafer
 * number with their wafermaps unioned, and the first exchange's headers to be kept. A lot should
 * be released only once its distinct wafer numbers reach wafersInLot.
 */
package com.quariro.aggregator.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.quariro.dto.LotVO;
import com.quariro.dto.WaferVO;
import com.quariro.dto.WafermapVO;

import org.apache.camel.CamelContext;
import org.apache.camel.Exchange;
import org.apache.camel.ProducerTemplate;
import org.apache.camel.builder.RouteBuilder;
import org.apache.camel.component.mock.MockEndpoint;
import org.apache.camel.impl.DefaultCamelContext;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Tests the lot aggregation and lot completion in a Camel route.
 * 
 */
public class LotAggregationTest {

	private CamelContext context;
	private ProducerTemplate producer;
	private MockEndpoint lots;

	@Before
	public void startRoute() throws Exception {
		context = new DefaultCamelContext();
		context.addRoutes(new RouteBuilder() {
			@Override
			public void configure() {
				from("direct:lots")
					.aggregate(header("LotId"), new LotAggregationStrategy(new LotMergeStrategyImpl()))
					.completionPredicate(new LotCompletePredicate())
					.to("mock:lots");
			}
		});
		context.start();
		producer = context.createProducerTemplate();
		lots = context.getEndpoint("mock:lots", MockEndpoint.class);
	}

	@After
	public void stopRoute() throws Exception {
		context.stop();
	}

	/**
	 * Every call joins the same L1 group; source becomes the Source header, so a test can tell
	 * whose headers the released exchange carries.
	 */
	private void send(String source, int wafersInLot, WaferVO... wafers) {
		producer.sendBodyAndHeaders("direct:lots", new LotVO(wafersInLot, ImmutableSet.copyOf(wafers)),
				ImmutableMap.<String, Object>of("LotId", "L1", "Source", source));
	}

	/**
	 * Duplicate names collapse into one wafermap because WafermapVO equality is by name.
	 */
	private static WaferVO wafer(int wafernumber, String... wafermaps) {
		ImmutableSet.Builder<WafermapVO> maps = ImmutableSet.builder();
		for (String name : wafermaps) {
			maps.add(new WafermapVO(name));
		}
		return new WaferVO(wafernumber, maps.build());
	}

	@Test
	public void mergesTheExchangesOfALotIntoOneLot() throws Exception {
		// Wafer 1 comes in with A and then with A and B, so the merged wafer 1 should hold A and B
		// once each; the third send adds wafer 3, giving 3 distinct wafers out of the 3 needed.
		send("first", 3, wafer(1, "A"));
		send("second", 3, wafer(1, "A", "B"), wafer(2, "A"));
		send("third", 3, wafer(3, "C"));

		assertEquals(1, lots.getReceivedCounter());
		Exchange out = lots.getReceivedExchanges().get(0);
		LotVO lot = out.getIn().getBody(LotVO.class);
		assertEquals(3, lot.getWafers().size());
		assertEquals(ImmutableSet.of(new WafermapVO("A"), new WafermapVO("B")),
				lot.findWaferWithNumber(1).getWafermaps());
		assertEquals(ImmutableSet.of(new WafermapVO("A")), lot.findWaferWithNumber(2).getWafermaps());
		assertEquals(ImmutableSet.of(new WafermapVO("C")), lot.findWaferWithNumber(3).getWafermaps());
		assertEquals("first", out.getIn().getHeader("Source"));
	}

	@Test
	public void releasesTheLotOnlyOnceAllItsWafersAreIn() throws Exception {
		// Two sends of wafer 1 still count as one wafer out of two, so nothing may be released
		// until wafer 2 arrives.
		send("first", 2, wafer(1, "A"));
		send("second", 2, wafer(1, "B"));
		assertEquals(0, lots.getReceivedCounter());

		send("third", 2, wafer(2, "A"));
		assertEquals(1, lots.getReceivedCounter());
	}

	@Test
	public void mergeWithANullLotReturnsTheOtherLot() {
		LotVO lot = new LotVO(1, ImmutableSet.of(wafer(1, "A")));
		LotMergeStrategyImpl merge = new LotMergeStrategyImpl();
		// assertSame requires the very instance back, not an equal copy.
		assertSame(lot, merge.merge(null, lot));
		assertSame(lot, merge.merge(lot, null));
	}
}
