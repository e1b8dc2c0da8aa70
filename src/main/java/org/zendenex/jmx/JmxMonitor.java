/*
 * JMX setup: measurements go into a GroupAggregationTree that a JmxExposer republishes to the
 * platform MBean server on a single-thread scheduler.
 */
package org.zendenex.jmx;

import java.lang.management.ManagementFactory;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.zendenex.group.GroupAggregationTree;
import org.zendenex.monitor.impl.ExposerMonitor;

public class JmxMonitor extends ExposerMonitor {

	public JmxMonitor() {
		setMetrixAggregator(new GroupAggregationTree());
		final JmxExposer jmxExposer = new JmxExposer();
		jmxExposer.setMBeanServer(ManagementFactory.getPlatformMBeanServer());
		setExposer(jmxExposer);
		setScheduledExecutorService(new ScheduledThreadPoolExecutor(1));
	}

	@Override
	public void stop() {
		// Stopping the scheduled exposure first means no run can register a new MBean after the
		// names are drained.
		super.stop();
		((JmxExposer) getExposer()).unregisterMBeans();
	}
}
