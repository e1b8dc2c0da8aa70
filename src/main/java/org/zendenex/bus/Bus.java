package org.zendenex.bus;

/**
 * All Zendenex events should go through the Bus
 */
public interface Bus {

	void publish(Object measurement);

	void addListener(Listener listener);

	void shutdown();

}
