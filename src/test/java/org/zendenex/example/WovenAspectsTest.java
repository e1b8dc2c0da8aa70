/*
 * Runs the woven Worker methods and the countDown method woven by NestingAspect, and checks where
 * their aggregators land in a GroupAggregationTree. A MonitorImpl feeds that tree. The helper node
 * walks a path of group names down the tree, and await polls until the node at a path holds an
 * aggregator.
 */
package org.zendenex.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.junit.Before;
import org.junit.Test;
import org.zendenex.Poll;
import org.zendenex.api.Aggregator;
import org.zendenex.et.ExecutionTimeAggregator;
import org.zendenex.group.GroupAggregationTree;
import org.zendenex.monitor.impl.MonitorImpl;
import org.zendenex.throughput.ThroughputAggregatorImpl;
import org.zendenex.throughput.ThroughputAspect;

/**
 * Calls woven by the example's aspects, and by NestingAspect below, collected from the default bus.
 */
public class WovenAspectsTest {

	/**
	 * A throughput group is the class name plus method name; the method's execution time sits one
	 * level below it, under TIME_GROUP.
	 */
	public static final String SLEEP = "org.zendenex.example.Worker.sleep";
	public static final String RECURSE = "org.zendenex.example.Worker.recurse";
	static final String COUNT_DOWN = "org.zendenex.example.WovenAspectsTest.countDown";
	/** The group ExecutionTimeAspect gives every join point: the join point's class name. */
	public static final String TIME_GROUP = "org.aspectj.runtime.reflect.JoinPointImpl";

	private final Worker worker = new Worker();
	/**
	 * A new tree and a new monitor are created for each test, so counts start from zero.
	 */
	private final GroupAggregationTree tree = new GroupAggregationTree();

	@Before
	public void startMonitor() {
		new MonitorImpl(tree).start();
	}

	@Test
	public void executionTimeOfAWovenCall() throws Exception {
		worker.sleep(50);
		ExecutionTimeAggregator times = (ExecutionTimeAggregator) await(SLEEP, TIME_GROUP);
		assertEquals(1, times.getCount());
		// The woven call slept 50 ms, so its recorded time is at least that.
		assertTrue(times.getMax() >= 50);
	}

	@Test
	public void throughputOfWovenCalls() throws Exception {
		for (int i = 0; i < 3; i++) {
			worker.sleep(1);
		}
		// At the method's own node the aggregator is the throughput one; the execution time lives
		// in the child node.
		final ThroughputAggregatorImpl calls = (ThroughputAggregatorImpl) await(SLEEP);
		// the figure is the last full second's
		Poll.until("the second to end", () -> Long.valueOf(3).equals(calls.getValue()));
	}

	@Test
	public void measureOnceSkipsNestedCallsWhereMeasureNestsThem() throws Exception {
		// recurse(4) makes four nested calls, but measureOnce yields one time measurement and no
		// groups below the time group.
		assertEquals(4, worker.recurse(4));
		await(RECURSE);
		assertEquals(Collections.singleton(TIME_GROUP), node(RECURSE).getSubTree().keySet());
		assertEquals(1, ((ExecutionTimeAggregator) await(RECURSE, TIME_GROUP)).getCount());
		assertTrue(node(RECURSE, TIME_GROUP).getSubTree().isEmpty());

		// countDown(3) uses measure, so each nested call adds a level: three COUNT_DOWN nodes,
		// each with one aggregator, and nothing below the deepest.
		assertEquals(3, countDown(3));
		await(COUNT_DOWN);
		assertTrue(node(COUNT_DOWN, COUNT_DOWN, COUNT_DOWN).getSubTree().isEmpty());
		for (String[] path : new String[][] {{COUNT_DOWN}, {COUNT_DOWN, COUNT_DOWN}, {COUNT_DOWN, COUNT_DOWN, COUNT_DOWN}}) {
			assertEquals(1, node(path).getAggregators().size());
		}
	}

	public int countDown(int depth) {
		return depth <= 1 ? 1 : 1 + countDown(depth - 1);
	}

	/**
	 * Nests one group per call of countDown.
	 */
	@Aspect
	public static class NestingAspect extends ThroughputAspect {

		@Around("execution(* org.zendenex.example.WovenAspectsTest.countDown(..))")
		public Object countDown(ProceedingJoinPoint pjp) throws Throwable {
			return measure(pjp);
		}

	}

	private GroupAggregationTree node(String... path) {
		GroupAggregationTree node = tree;
		// The walk stops at the first missing name, returning null rather than throwing.
		for (int i = 0; node != null && i < path.length; i++) {
			node = node.getSubTree().get(path[i]);
		}
		return node;
	}

	private Aggregator await(final String... path) {
		// Both a missing node and a node with no aggregators yet keep the wait going; await
		// returns whichever aggregator iteration yields first.
		Poll.until("an aggregator at " + String.join("/", path), () -> node(path) != null && !node(path).getAggregators().isEmpty());
		return node(path).getAggregators().iterator().next();
	}

}
