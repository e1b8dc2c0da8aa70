package org.zendenex.et;

import org.zendenex.api.Aggregator;

/**
 * Aggregates execution times (milliseconds): count, total, average, max and min since creation or
 * the last reset. The boxed figures are null until the first value arrives.
 */
public class ExecutionTimeAggregator implements Aggregator<ExecutionTime>, TimeAggregator {

	private long count = 0;
	private Long total;
	private Long max;
	private Long min;

	public synchronized void aggregate(ExecutionTime measurement) {
		long value = measurement.getValue();
		// The first value seeds total, max and min, so a null boxed field is never unboxed.
		if (count == 0) {
			total = value;
			max = value;
			min = value;
		} else {
			total += value;
			max = Math.max(max, value);
			min = Math.min(min, value);
		}
		count++;
	}

	public synchronized void reset() {
		count = 0;
		total = null;
		max = null;
		min = null;
	}

	public synchronized long getCount() {
		return count;
	}

	public synchronized Long getTotal() {
		return total;
	}

	public synchronized Double getAverage() {
		// Null while empty instead of dividing by zero; the cast keeps the fraction, so 10 and 15
		// give 12.5.
		return count == 0 ? null : (double) total / count;
	}

	public synchronized Long getMax() {
		return max;
	}

	public synchronized Long getMin() {
		return min;
	}

	public String toString() {
		return "ExecutionTimeAggregator{" +
				"count=" + getCount() +
				", total=" + getTotal() +
				", average=" + getAverage() +
				", max=" + getMax() +
				", min=" + getMin() +
				'}';
	}
}
