/*
 * Start and stop lifecycle shared by the monitors.
 */
package org.zendenex.monitor;

public interface Monitor {
	void start();
	void stop();
}
