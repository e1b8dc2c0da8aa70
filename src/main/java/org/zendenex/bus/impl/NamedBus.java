/*
 * A bus with a name; its shutdown also drops it from the factory registry, so a later lookup
 * builds a fresh bus.
 */
package org.zendenex.bus.impl;

/**
 * Named Bus
 */
public class NamedBus extends BusImpl {

	private final String name;

	public String getName() {
		return name;
	}

	NamedBus(String name) {
		this.name = name;		
	}

	public void shutdown() {
		super.shutdown();
		NamedBusFactory.removeBus(getName());
	}

	public String toString() {
		return "NamedBus{" +
				"name='" + name + '\'' +
				'}';
	}
}
