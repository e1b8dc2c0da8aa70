package org.zendenex.bus;

/**
 * Handler for the bus event
 */
public interface Listener<EventType> {

	void onEvent(EventType event);

}
