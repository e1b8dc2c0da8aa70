/*
 * MXBean view of a throughput count: raw, formatted with its unit, and reset.
 */
package org.zendenex.throughput;

import javax.management.MXBean;

@MXBean
public interface ThroughputAggregator {
    Long getValue();
    String getFormattedValue();
    void reset();
}
