/*
 * Covers the two monitor variants. SimpleMonitor aggregates what the default bus carries into its
 * own tree by group path; a second monitor serves as a sync point to show that a stopped monitor
 * ignores measurements and, once restarted, counts each one once. ExposerMonitor hands its tree to
 * the exposer on every scheduled pass, logs a failing pass and keeps going.
 */
package org.zendenex.monitor.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.junit.Test;
import org.zendenex.Poll;
import org.zendenex.bus.impl.NamedBusFactory;
import org.zendenex.et.ExecutionTime;
import org.zendenex.et.ExecutionTimeAggregator;
import org.zendenex.expose.Exposer;
import org.zendenex.group.GroupAggregationTree;
import org.zendenex.group.GroupSequence;

public class MonitorTest {

    @Test
    public void simpleMonitorAggregatesWhatTheDefaultBusCarries() {
        SimpleMonitor monitor = new SimpleMonitor();
        monitor.start();
        final GroupAggregationTree tree = (GroupAggregationTree) (Object) monitor.getMetrixAggregator();

        publish("MonitorTest", 7);
        // Delivery is asynchronous, so the test polls until the group's node appears.
        Poll.until("the measurement", () -> tree.getSubTree().containsKey("MonitorTest"));
        ExecutionTimeAggregator times = (ExecutionTimeAggregator) tree.getSubTree().get("MonitorTest").getAggregators().iterator().next();
        assertEquals(Long.valueOf(7), times.getTotal());

        // stopped, nothing is aggregated; started again, each measurement is aggregated once
        SimpleMonitor observer = new SimpleMonitor();
        observer.start();
        final GroupAggregationTree observed = (GroupAggregationTree) (Object) observer.getMetrixAggregator();
        // Stopping only after the observer starts makes both following measurements reach the
        // observer, while the monitor must drop them.
        monitor.stop();
        publish("MonitorTest.restart", 1);
        publish("MonitorTest.stopped", 0);
        // the observer's listener runs after the monitor's, so the monitor has had both by then
        Poll.until("the measurements while stopped", () -> observed.getSubTree().containsKey("MonitorTest.stopped"));
        monitor.start();
        publish("MonitorTest.restart", 2);
        publish("MonitorTest.done", 3);
        Poll.until("the last measurement", () -> tree.getSubTree().containsKey("MonitorTest.done"));
        // count=1 and total=2 show that the 1 published while stopped was dropped and that the 2
        // was aggregated only once after restarting.
        assertEquals("ExecutionTimeAggregator{count=1, total=2, average=2.0, max=2, min=2}",
                tree.getSubTree().get("MonitorTest.restart").getAggregators().iterator().next().toString());
    }

    private static void publish(String group, long millis) {
        // The group goes onto the thread's sequence before the measurement is built and published,
        // and comes off afterwards, so the measurement falls under that single group and the
        // sequence is restored.
        GroupSequence.getThreadLocal().get().add(group);
        NamedBusFactory.getDefaultBus().publish(new ExecutionTime(millis));
        GroupSequence.getThreadLocal().get().removeLast();
    }

    @Test
    public void exposerMonitorExposesEveryPeriodAndLogsAFailure() {
        final List<Object> exposed = new CopyOnWriteArrayList<Object>();
        final GroupAggregationTree tree = new GroupAggregationTree();
        ExposerMonitor monitor = new ExposerMonitor() {
            {
                setMetrixAggregator(tree);
            }
        };
        // The first pass throws; the wait for three passes shows scheduling goes on after the
        // failure.
        monitor.setExposer(new Exposer<GroupAggregationTree>() {
            public void expose(GroupAggregationTree aggregateResult) {
                exposed.add(aggregateResult);
                if (exposed.size() == 1) {
                    throw new IllegalStateException("first pass fails");
                }
            }
        });
        monitor.setScheduledExecutorService(new ScheduledThreadPoolExecutor(1));
        // A 20 ms period on a one-thread executor makes three passes take about 60 ms.
        monitor.setPeriodMillis(20);

        PrintStream err = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        // Standard error is captured to check the logged error line and the exception's class and
        // message.
        System.setErr(new PrintStream(captured, true));
        try {
            monitor.start();
            Poll.until("three passes", () -> exposed.size() >= 3);
            monitor.stop();
        } finally {
            System.setErr(err);
        }
        // The third pass was handed the same tree as the first two.
        assertEquals(tree, exposed.get(2));
        assertTrue(captured.toString().contains("ERROR org.zendenex.monitor.impl.ExposerMonitor - Error while exposing"));
        assertTrue(captured.toString().contains("IllegalStateException: first pass fails"));
    }
}
