/*
 * Runs two Camel routes and feeds them sample data so that what they release is printed to
 * standard output. Lot exchanges are grouped by their LotId header and merged by the lot
 * strategies until the lot predicate completes a group. Exception texts all fall into one group
 * and are joined once three have arrived. The context must be started before the producer sends.
 */
package com.quariro.aggregator.example;

import com.google.common.collect.ImmutableSet;
import com.quariro.aggregator.impl.ExceptionAggregationStrategy;
import com.quariro.aggregator.impl.ExceptionMergeStrategyImpl;
import com.quariro.aggregator.impl.LotAggregationStrategy;
import com.quariro.aggregator.impl.LotCompletePredicate;
import com.quariro.aggregator.impl.LotMergeStrategyImpl;
import com.quariro.dto.LotVO;
import com.quariro.dto.WaferVO;
import com.quariro.dto.WafermapVO;

import org.apache.camel.CamelContext;
import org.apache.camel.ProducerTemplate;
import org.apache.camel.builder.RouteBuilder;
import org.apache.camel.impl.DefaultCamelContext;

/**
 * Example that runs the lot and exception aggregation in Camel routes and prints what they release.
 * 
 */
public class LotAggregatorExample {

	public static void main(String[] args) throws Exception {
		CamelContext context = new DefaultCamelContext();
		context.addRoutes(new RouteBuilder() {
			@Override
			public void configure() {
				// Each distinct LotId header value forms its own group, so L1 and L2 build up
				// independently even though their sends are interleaved.
				from("direct:lots")
					.aggregate(header("LotId"), new LotAggregationStrategy(new LotMergeStrategyImpl()))
					.completionPredicate(new LotCompletePredicate())
					.process(exchange -> System.out.println("Completed lot " + exchange.getIn().getHeader("LotId")
							+ ": " + exchange.getIn().getBody()));

				// constant(true) puts every exchange into the same group, and completionSize(3)
				// releases that group once three exchanges have been merged into it.
				from("direct:exceptions")
					.aggregate(constant(true), new ExceptionAggregationStrategy(new ExceptionMergeStrategyImpl()))
					.completionSize(3)
					.process(exchange -> System.out.println("Merged exceptions with headers "
							+ exchange.getIn().getHeaders() + ":\n" + exchange.getIn().getBody()));
			}
		});
		context.start();

		ProducerTemplate producer = context.createProducerTemplate();
		// L1 needs two wafers: it gets wafer 1 twice (map-1a, then map-1b) and wafer 2 only in the
		// fifth send, so, as LotAggregationTest expects, it is released there with wafer 1 holding
		// both maps.
		producer.sendBodyAndHeader("direct:lots", lot(2, wafer(1, "map-1a")), "LotId", "L1");
		// L2 needs three wafers: wafers 1 and 2 arrive here, and wafer 3 in the fourth send makes
		// the third distinct wafer number.
		producer.sendBodyAndHeader("direct:lots", lot(3, wafer(1, "map-1a"), wafer(2, "map-2a")), "LotId", "L2");
		producer.sendBodyAndHeader("direct:lots", lot(2, wafer(1, "map-1b")), "LotId", "L1");
		producer.sendBodyAndHeader("direct:lots", lot(3, wafer(3, "map-3a")), "LotId", "L2");
		producer.sendBodyAndHeader("direct:lots", lot(2, wafer(2, "map-2a")), "LotId", "L1");

		// The third exception send reaches the size of 3, and ExceptionAggregationTest expects the
		// merged headers to keep every key given here, Tool and Lot.
		producer.sendBodyAndHeader("direct:exceptions", "java.lang.IllegalStateException: tool down", "Tool", "T1");
		producer.sendBodyAndHeader("direct:exceptions", "java.io.IOException: map not found", "Lot", "L1");
		producer.sendBodyAndHeader("direct:exceptions", "java.lang.NullPointerException", "Tool", "T2");

		context.stop();
	}

	/**
	 * wafersInLot is the wafer count that completes the lot, not the number of wafers passed here.
	 */
	private static LotVO lot(int wafersInLot, WaferVO... wafers) {
		return new LotVO(wafersInLot, ImmutableSet.copyOf(wafers));
	}

	private static WaferVO wafer(int wafernumber, String wafermap) {
		return new WaferVO(wafernumber, ImmutableSet.of(new WafermapVO(wafermap)));
	}
}
