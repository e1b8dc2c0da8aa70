package org.zendenex.throughput;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ThroughputAggregatorImplTest {

    /**
     * Nanoseconds per millisecond, for offsets from System.nanoTime.
     */
    private static final long MILLIS = 1000000L;

    @Test
    public void reportsTheLastFullSecond() {
        // 5 events, then one in the next second: the full second before holds 5
        long now = System.nanoTime();
        ThroughputAggregatorImpl aggregator = aggregate(new ThroughputAggregatorImpl(), now - 1500 * MILLIS, 5);
        aggregate(aggregator, now - 400 * MILLIS, 1);
        assertEquals("5/sec", aggregator.getFormattedValue());

        // after a reset, the first event starts afresh and does not bring back the old figure
        aggregator.reset();
        assertNull(aggregator.getFormattedValue());
        aggregator.aggregate(new ThroughputEvent("test"));
        assertEquals("0/sec", aggregator.getFormattedValue());

        // an empty second between the two windows gives 0
        now = System.nanoTime();
        // Stamps 2.6 s and 0.5 s ago are two seconds apart, so the full second between them held
        // nothing.
        aggregator = aggregate(new ThroughputAggregatorImpl(), now - 2600 * MILLIS, 5);
        aggregate(aggregator, now - 500 * MILLIS, 1);
        assertEquals(Long.valueOf(0), aggregator.getValue());

        // an event older than the current window is skipped
        now = System.nanoTime();
        // The stamp 1.7 s ago falls before the window opened 1.2 s ago, so it changes neither the
        // count nor the window.
        aggregator = aggregate(new ThroughputAggregatorImpl(), now - 1200 * MILLIS, 2);
        aggregate(aggregator, now - 1700 * MILLIS, 1);
        assertEquals(Long.valueOf(2), aggregator.getValue());
    }

    /**
     * Aggregates events whose nanoTime is the given one, not their construction time.
     */
    private static ThroughputAggregatorImpl aggregate(ThroughputAggregatorImpl aggregator, final long nanoTime, int events) {
        for (int i = 0; i < events; i++) {
            aggregator.aggregate(new ThroughputEvent("test") {
                public Long getValue() {
                    return nanoTime;
                }
            });
        }
        return aggregator;
    }
}
