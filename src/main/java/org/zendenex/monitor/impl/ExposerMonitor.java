/*
 * Adds to the bus-listening monitor a periodic job that hands the aggregator to an exposer, by
 * default at once and then every second. Exposer and executor must be set before start; stop shuts
 * the executor down, waits up to ten seconds for a running job, and only then pauses collection.
 * Both methods are synchronized and guarded by started, so repeated calls do nothing.
 */
package org.zendenex.monitor.impl;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.zendenex.expose.Exposer;
import org.zendenex.logging.Logger;
import org.zendenex.logging.LoggerFactory;

public class ExposerMonitor extends MonitorImpl {

    private Exposer exposer;
    private ScheduledExecutorService scheduledExecutorService;
    private long initialDelayMillis = 0;
    private long periodMillis = 1000;
    private boolean started = false;
    private long shutdownTimeoutMillis = 10000;

    private Logger logger = LoggerFactory.getLogger(ExposerMonitor.class);

    protected Logger getLogger() {
        return logger;
    }

    public synchronized void start() {
        if (started)
            return;

        super.start();

        scheduledExecutorService.scheduleAtFixedRate(new Runnable() {
            public void run() {
                try {
                    exposer.expose(getMetrixAggregator());
                } catch (Exception e) {
                    getLogger().error("Error while exposing", e);
                }
            }
        }, initialDelayMillis, periodMillis, TimeUnit.MILLISECONDS);

        started = true;

    }

    public void setExposer(Exposer exposer) {
        this.exposer = exposer;
    }

    protected Exposer getExposer() {
        return exposer;
    }

    public void setScheduledExecutorService(ScheduledExecutorService scheduledExecutorService) {
        this.scheduledExecutorService = scheduledExecutorService;
    }

    public void setInitialDelayMillis(long initialDelayMillis) {
        this.initialDelayMillis = initialDelayMillis;
    }

    public void setPeriodMillis(long periodMillis) {
        this.periodMillis = periodMillis;
    }

    public synchronized void stop() {
        if (!started)
            return;

        if (scheduledExecutorService != null) {

            // A shut-down executor accepts no new tasks, so start after stop needs a fresh
            // executor set first.
            scheduledExecutorService.shutdown();

            try {
                scheduledExecutorService.awaitTermination(shutdownTimeoutMillis, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }

        super.stop();
        started = false;
    }
}
