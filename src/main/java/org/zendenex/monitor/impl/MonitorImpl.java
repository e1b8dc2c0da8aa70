package org.zendenex.monitor.impl;

import org.zendenex.api.Aggregator;
import org.zendenex.api.Measurement;
import org.zendenex.bus.Bus;
import org.zendenex.bus.Listener;
import org.zendenex.bus.impl.NamedBusFactory;
import org.zendenex.monitor.Monitor;

/**
 * Feeds every measurement published on the default bus into the aggregator.
 */
public class MonitorImpl implements Monitor {

    private Aggregator<Measurement> metrixAggregator;
    private volatile boolean collecting;
    private Bus listenedBus;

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
        // The bus cannot remove a listener, so it is added once per default bus and stop only
        // pauses it.
        collecting = true;
        Bus bus = NamedBusFactory.getDefaultBus();
        if (listenedBus == bus)
            return;
        listenedBus = bus;
        bus.addListener(new Listener<Measurement>() {
            public void onEvent(Measurement event) {
                if (collecting)
                    metrixAggregator.aggregate(event);
            }
        });
    }

    /**
     * Stops aggregating until the next start; subclasses add their own cleanup.
     */
    public void stop() {
        collecting = false;
    }
}
