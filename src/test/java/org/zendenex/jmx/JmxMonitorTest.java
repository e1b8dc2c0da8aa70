/*
 * Starts a JmxMonitor, triggers woven Worker calls and a root-level measurement, then waits until
 * the platform MBean server's org.zendenex domain holds exactly the expected five names. It reads
 * attributes of the sleep MBeans and checks the domain is empty once the monitor stops.
 */
package org.zendenex.jmx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.zendenex.example.WovenAspectsTest.RECURSE;
import static org.zendenex.example.WovenAspectsTest.SLEEP;
import static org.zendenex.example.WovenAspectsTest.TIME_GROUP;

import java.lang.management.ManagementFactory;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.junit.Test;
import org.zendenex.Poll;
import org.zendenex.bus.impl.NamedBusFactory;
import org.zendenex.et.ExecutionTime;
import org.zendenex.example.Worker;

public class JmxMonitorTest {

    @Test
    public void exposesEveryAggregatorUntilStopped() throws Exception {
        final MBeanServer server = ManagementFactory.getPlatformMBeanServer();
        final ObjectName zendenex = new ObjectName("org.zendenex:*");
        // This exposer only builds the object names for group paths, so the expected names follow
        // the same naming as the monitor's registrations.
        JmxExposer names = new JmxExposer();
        ObjectName sleepTime = new ObjectName(names.getObjectName(new String[] {SLEEP, TIME_GROUP}));
        ObjectName sleepCalls = new ObjectName(names.getObjectName(new String[] {SLEEP}));
        final Set<ObjectName> expected = new HashSet<ObjectName>(Arrays.asList(sleepTime, sleepCalls,
                new ObjectName(names.getObjectName(new String[] {RECURSE, TIME_GROUP})),
                new ObjectName(names.getObjectName(new String[] {RECURSE})),
                new ObjectName(names.getObjectName(new String[0]))));

        JmxMonitor monitor = new JmxMonitor();
        monitor.start();
        try {
            new Worker().sleep(20);
            new Worker().recurse(3);
            // published outside any group, so it is aggregated at the root
            NamedBusFactory.getDefaultBus().publish(new ExecutionTime(5));
            // Set equality means any extra MBean in the domain keeps this wait going until it
            // times out.
            Poll.until("the MBeans", () -> expected.equals(server.queryNames(zendenex, null)));

            // Attribute names follow the aggregator's getters: getCount yields Count, and so on.
            assertEquals(1L, server.getAttribute(sleepTime, "Count"));
            assertTrue((Long) server.getAttribute(sleepTime, "Total") >= 20);
            assertTrue((Double) server.getAttribute(sleepTime, "Average") >= 20);
            assertTrue((Long) server.getAttribute(sleepTime, "Max") >= 20);
            assertTrue((Long) server.getAttribute(sleepTime, "Min") >= 20);
            Long calls = (Long) server.getAttribute(sleepCalls, "Value");
            // The formatted value is the plain value followed by "/sec".
            assertEquals(calls + "/sec", server.getAttribute(sleepCalls, "FormattedValue"));
        } finally {
            // Stopped in a finally block so the MBeans are unregistered even when an assertion
            // fails.
            monitor.stop();
        }
        assertTrue(server.queryNames(zendenex, null).isEmpty());
    }
}
