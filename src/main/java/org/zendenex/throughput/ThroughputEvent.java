/*
 * Measurement of one occurrence: its value is the System.nanoTime read at construction, so it only
 * compares with other readings from the same JVM, and its unit, seconds by default, sets the
 * aggregation interval.
 */
package org.zendenex.throughput;

import java.util.concurrent.TimeUnit;

import org.zendenex.group.AbstractGroupMeasurement;

public class ThroughputEvent extends AbstractGroupMeasurement<Long> {

    private final long eventNanoTime;
    private final String name;
    private final TimeUnit timeUnit;

    public ThroughputEvent(String name) {
        this(name, TimeUnit.SECONDS);
    }

    public ThroughputEvent(String name, TimeUnit timeUnit) {
        this.name = name;
        this.eventNanoTime = getTime();
        this.timeUnit = timeUnit;
    }

    public static long getTime() {
        return System.nanoTime();
    }

    public Long getValue() {
        return eventNanoTime;
    }

    public TimeUnit getTimeUnit() {
        return timeUnit;
    }
}
