/*
 * Checks that a GroupAggregationTree files each measurement under the node named by the thread's
 * current group sequence, with one aggregator per measurement class at that node. It also checks
 * that reset clears every figure but keeps the nodes and aggregator instances, and that an unknown
 * measurement class is refused.
 */
package org.zendenex.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.zendenex.et.ExecutionTime;
import org.zendenex.et.ExecutionTimeAggregator;
import org.zendenex.throughput.ThroughputAggregatorImpl;
import org.zendenex.throughput.ThroughputEvent;

public class GroupAggregationTreeTest {

	@Test
	public void aggregatesByGroupPathAndMeasurementClass() {
		GroupAggregationTree tree = new GroupAggregationTree();
		// The thread-local sequence is read when aggregating, so adding "a" and then "b" places
		// later measurements under a, then a/b.
		GroupSequence groupSequence = GroupSequence.getThreadLocal().get();
		groupSequence.add("a");
		tree.aggregate(new ThroughputEvent("a"));
		groupSequence.add("b");
		// For 20, 10 and 30: count 3, total 60, average 60/3 = 20.0, max 30, min 10.
		for (long value : new long[] {20, 10, 30}) {
			tree.aggregate(new ExecutionTime(value));
		}
		// Removing both groups leaves this thread's sequence as it was found.
		groupSequence.removeLast();
		groupSequence.removeLast();

		GroupAggregationTree a = tree.getSubTree().get("a");
		GroupAggregationTree b = a.getSubTree().get("b");
		// Nothing was aggregated with an empty group path, so the root holds no aggregator.
		assertTrue(tree.getAggregators().isEmpty());
		assertTrue(a.getAggregators().iterator().next() instanceof ThroughputAggregatorImpl);
		assertEquals(1, b.getAggregators().size());
		ExecutionTimeAggregator times = (ExecutionTimeAggregator) b.getAggregators().iterator().next();
		assertEquals(3, times.getCount());
		assertEquals(Long.valueOf(60), times.getTotal());
		assertEquals(Double.valueOf(20), times.getAverage());
		assertEquals(Long.valueOf(30), times.getMax());
		assertEquals(Long.valueOf(10), times.getMin());
		assertTrue(tree.toString().contains("ExecutionTimeAggregator{count=3, total=60, average=20.0, max=30, min=10}"));

		tree.reset();
		assertEquals(0, times.getCount());
		assertNull(times.getTotal());
		assertNull(times.getAverage());
		assertNull(times.getMax());
		assertNull(times.getMin());
		assertNull(((ThroughputAggregatorImpl) a.getAggregators().iterator().next()).getValue());
		// Reset keeps the same aggregator object in place, so existing references still see new
		// values.
		assertSame(times, tree.getSubTree().get("a").getSubTree().get("b").getAggregators().iterator().next());
	}

	@Test(expected = IllegalArgumentException.class)
	public void refusesAnUnsupportedMeasurementClass() {
		// No aggregator exists for this anonymous measurement class, so aggregate throws.
		new GroupAggregationTree().aggregate(new AbstractGroupMeasurement<String>() {
			public String getValue() {
				return "unsupported";
			}
		});
	}

}
