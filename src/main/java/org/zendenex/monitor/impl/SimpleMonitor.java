/*
 * Monitor that only collects bus measurements into a group tree, exposing nothing.
 */
package org.zendenex.monitor.impl;

import org.zendenex.group.GroupAggregationTree;

public class SimpleMonitor extends MonitorImpl {
    public SimpleMonitor() {
        setMetrixAggregator(new GroupAggregationTree());
    }
}
