package org.zendenex.monitor.impl;

import org.zendenex.api.Aggregator;
import org.zendenex.api.Measurement;
import org.zendenex.bus.Listener;
import org.zendenex.bus.impl.NamedBusFactory;
import org.zendenex.monitor.Monitor;

/**
 * Feeds every measurement published on the default bus into the aggregator.
 */
public class MonitorImpl implements Monitor {

    private Aggregator<Measurement> metrixAggregator;

    protected void setMetrixAggregator(Aggregator aggregator) {
        this.metrixAggregator = aggregator;
    }

    public Aggregator<Measurement> getMetrixAggregator() {
        return metrixAggregator;
    }

    protected MonitorImpl() {
    }

    public MonitorImpl(Aggregator aggregator) {
        setMetrixAggregator(aggregator);
    }

    public synchronized void start() {
        // Each call adds another listener and stop never removes it, so each start multiplies
        // aggregation.
        NamedBusFactory.getDefaultBus().addListener(new Listener<Measurement>() {
            public void onEvent(Measurement event) {
                metrixAggregator.aggregate(event);
            }
        });
    }

    /**
     * Does nothing here; subclasses add their own cleanup.
     */
    public void stop() {
    }
}
