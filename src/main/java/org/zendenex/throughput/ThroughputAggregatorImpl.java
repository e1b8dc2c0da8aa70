/*
 * Counts events per time unit, taking the unit and the interval grid from the first event
 * received. Interval starts advance in whole units from the first event's nanoTime; count holds
 * events in the current interval and previousCount those in the one just before, if it directly
 * preceded. getValue reads the same fields under the same lock and picks which count to report
 * from how far the clock has moved past the current interval start.
 */
package org.zendenex.throughput;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.management.MXBean;

import org.zendenex.api.Aggregator;

@MXBean
public class ThroughputAggregatorImpl implements Aggregator<ThroughputEvent>, ThroughputAggregator {

    protected static final Map<TimeUnit,String> TIME_UNIT_NAMES = new HashMap<TimeUnit, String>();

    static {
        TIME_UNIT_NAMES.put(TimeUnit.NANOSECONDS, "nanosec");
        TIME_UNIT_NAMES.put(TimeUnit.MICROSECONDS, "microsec");
        TIME_UNIT_NAMES.put(TimeUnit.MILLISECONDS, "millisec");
        TIME_UNIT_NAMES.put(TimeUnit.SECONDS, "sec");
        TIME_UNIT_NAMES.put(TimeUnit.MINUTES, "min");
        TIME_UNIT_NAMES.put(TimeUnit.HOURS, "hour");
        TIME_UNIT_NAMES.put(TimeUnit.DAYS, "day");
    }

    // for stat keeping
    long previousCount = 0;
    long count = 0;

    long firstEventTime = -1;
    long aggregationIntervalStartTime = -1;
    TimeUnit timeUnit;
    private long nanosInEventTimeUnit;


    public synchronized void aggregate(ThroughputEvent measurement) {
        // skip old events
        if (measurement.getValue() < aggregationIntervalStartTime)
            return;

        if (firstEventTime == -1) {
            firstEventTime = measurement.getValue();
            aggregationIntervalStartTime = firstEventTime;
            timeUnit = measurement.getTimeUnit();
            nanosInEventTimeUnit = timeUnit.toNanos(1);
            previousCount = 0;
            count = 0;
        } else {
            // Example in seconds: start at T and an event at T+2.5s give 2 units passed, the start
            // moves to T+2s and previousCount becomes 0, since the interval T+1s to T+2s had no
            // events.
            long timeUnitsPassed = (measurement.getValue() - aggregationIntervalStartTime) / nanosInEventTimeUnit;
            if (timeUnitsPassed > 0) {
                aggregationIntervalStartTime += timeUnitsPassed * nanosInEventTimeUnit;
                if (timeUnitsPassed == 1) {
                    previousCount = count;
                } else {
                    previousCount = 0;
                }
                count = 0;
            }
        }
        count++;

    }

    public synchronized void reset() {
        // Only the marker is cleared; the next event re-seeds all fields, and until then getValue
        // returns null.
        firstEventTime = -1;
    }

    /**
     * Synchronized like aggregate, so it never reads fields that aggregate is half-way through
     * updating.
     */
    public synchronized Long getValue() {
        if (firstEventTime == -1)
            return null;
        long timeUnitsPassed = (System.nanoTime() - aggregationIntervalStartTime) / nanosInEventTimeUnit;
        assert timeUnitsPassed >= 0;
        // Seen from interval start S: within the first unit the previous interval's total is
        // returned, during the next unit the just-finished count, and later 0, because any event
        // after that would already have moved S forward.
        if (timeUnitsPassed > 1) {
            return 0L;
        } else if (timeUnitsPassed == 1) {
            return count;
        } else {
            assert timeUnitsPassed == 0;
            return previousCount;
        }
    }

    public String getFormattedValue() {
        Long value = getValue();
        // Example: 5 events in the last full second give 5/sec.
        return value == null ? null : value + "/" + TIME_UNIT_NAMES.get(timeUnit);
    }

    public String toString() {
        return "ThroughputAggregatorImpl{" + getFormattedValue() +
                '}';
    }
}
