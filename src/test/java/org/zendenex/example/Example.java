package org.zendenex.example;

import java.lang.management.ManagementFactory;

import javax.management.MBeanAttributeInfo;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.zendenex.jmx.JmxMonitor;

/**
 * The library's example. Arguments: a recursion depth, then the milliseconds of each sleep; the
 * woven calls are exposed over JMX and read back from the platform MBean server.
 */
public class Example {

	/**
	 * args[0] is required; without it, or with a non-number, main throws.
	 */
	public static void main(String[] args) throws Exception {
		JmxMonitor monitor = new JmxMonitor();
		monitor.start();

		Worker worker = new Worker();
		worker.recurse(Integer.parseInt(args[0]));
		for (int i = 1; i < args.length; i++) {
			worker.sleep(Long.parseLong(args[i]));
		}

		// The monitor exposes once a second; the next pass registers the aggregators.
		Thread.sleep(1500);

		MBeanServer server = ManagementFactory.getPlatformMBeanServer();
		ObjectName zendenex = new ObjectName("org.zendenex:*");
		// The pattern matches every MBean in the org.zendenex domain.
		for (ObjectName name : server.queryNames(zendenex, null)) {
			System.out.println(name);
			for (MBeanAttributeInfo attribute : server.getMBeanInfo(name).getAttributes()) {
				System.out.println("    " + attribute.getName() + " = " + server.getAttribute(name, attribute.getName()));
			}
		}
		System.out.println(monitor.getMetrixAggregator());

		monitor.stop();
		// Stopping unregisters the MBeans, so this set should be empty.
		System.out.println("org.zendenex MBeans after stop: " + server.queryNames(zendenex, null));
	}

}
