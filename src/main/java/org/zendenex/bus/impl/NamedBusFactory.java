/*
 * Keeps one bus per name in a concurrent map and creates it on first lookup. removeBus, called
 * from a named bus's shutdown, forgets the name.
 */
package org.zendenex.bus.impl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.zendenex.bus.Bus;

public class NamedBusFactory {

	private static final Map<String, Bus> nameToBus = new ConcurrentHashMap<String, Bus>();

	public static final String DEFAULT_BUS = "ZENDENEX_DEFAULT_BUS";

	private NamedBusFactory() {
	}

	public static Bus getBus(String name) {
		Bus bus = nameToBus.get(name);

		if (bus == null) {
			// The second lookup under the lock keeps two threads that both missed from each
			// storing its own bus for one name.
			synchronized (nameToBus) {
				bus = nameToBus.get(name);
				if (null == bus) {
					bus = new NamedBus(name);
					nameToBus.put(name, bus);
				}
			}
		}

		return bus;
	}

	public static Bus getDefaultBus() {
		return getBus(DEFAULT_BUS);
	}

	static synchronized void removeBus(String name) {
		nameToBus.remove(name);
	}

}
