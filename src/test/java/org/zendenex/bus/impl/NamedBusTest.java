/*
 * Exercises named buses from NamedBusFactory: events reach every listener whose type accepts them,
 * including a supertype, an event published before any listener waits for one, delivery survives a
 * failing listener, and shutdown retires the bus. Each test uses its own bus name. The listeners
 * run on the bus's publishing thread, so the tests poll for results rather than reading them
 * straight after publishing.
 */
package org.zendenex.bus.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.zendenex.Poll;
import org.zendenex.bus.Bus;
import org.zendenex.bus.Listener;

public class NamedBusTest {

	@Test
	public void deliversByEventTypeAndRenewsAfterShutdown() throws Exception {
		Bus bus = NamedBusFactory.getBus("NamedBusTest");
		// Copy-on-write lists because the publishing thread appends while the test thread polls
		// and compares them.
		final List<Object> integers = new CopyOnWriteArrayList<Object>();
		final List<Object> numbers = new CopyOnWriteArrayList<Object>();
		final List<Object> strings = new CopyOnWriteArrayList<Object>();

		// published before any listener: it waits in the queue
		bus.publish(1);
		bus.addListener(new Listener<Integer>() {
			public void onEvent(Integer event) {
				integers.add(event);
			}
		});
		// Waiting here means event 1 is delivered before the Number listener exists, which is why
		// that listener only ever sees 2.
		Poll.until("the queued event", () -> integers.size() == 1);

		bus.addListener(new Listener<Number>() {
			public void onEvent(Number event) {
				numbers.add(event);
			}
		});
		bus.addListener(new Listener<String>() {
			public void onEvent(String event) {
				strings.add(Thread.currentThread().getName() + ": " + event);
			}
		});
		bus.publish(2);
		bus.publish("last");
		// Waiting only for the last event relies on earlier events being delivered in publish
		// order.
		Poll.until("the last event", () -> strings.size() == 1);
		assertEquals(Arrays.asList(1, 2), integers);
		assertEquals(Arrays.asList(2), numbers);
		// The thread name shows delivery happens on the bus's own publishing thread, not the test
		// thread.
		assertEquals(Arrays.asList(BusImpl.class.getName() + "-PublishingThread: last"), strings);

		bus.shutdown();
		// After shutdown, the factory hands out a new bus under the same name.
		assertNotSame(bus, NamedBusFactory.getBus("NamedBusTest"));

		// the library's warnings reach SLF4J
		PrintStream err = System.err;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		// The replacement stream flushes automatically, and the finally block restores standard
		// error even if publishing throws.
		System.setErr(new PrintStream(captured, true));
		try {
			bus.publish(3);
		} finally {
			System.setErr(err);
		}
		assertTrue(captured.toString().contains("WARN org.zendenex.bus.impl.BusImpl - Bus is unavailable because of shutdown called"));
	}

	@Test
	public void keepsDeliveringAfterAListenerFailsOrAddsAListener() throws Exception {
		final Bus bus = NamedBusFactory.getBus("NamedBusTest.listeners");
		final List<Object> events = new CopyOnWriteArrayList<Object>();
		// On event 1 this listener registers a second listener and then throws; the expected list
		// shows the new listener misses event 1 but gets event 2, and the failing listener still
		// receives event 2.
		bus.addListener(new Listener<Integer>() {
			public void onEvent(Integer event) {
				events.add(event);
				if (event == 1) {
					bus.addListener(new Listener<Integer>() {
						public void onEvent(Integer event) {
							events.add("added " + event);
						}
					});
					throw new IllegalStateException("listener fails");
				}
			}
		});
		bus.publish(1);
		bus.publish(2);
		// Three entries: 1 and 2 from the first listener, plus "added 2" from the second.
		Poll.until("event 2 for both listeners", () -> events.size() == 3);
		assertEquals(Arrays.asList(1, 2, "added 2"), events);
		bus.shutdown();
	}

	@Test
	public void deliversAnEventPublishedWhileThePublisherGoesToSleep() throws Exception {
		Bus bus = NamedBusFactory.getBus("NamedBusTest.wakeUp");
		final List<Object> events = new CopyOnWriteArrayList<Object>();
		bus.addListener(new Listener<Integer>() {
			public void onEvent(Integer event) {
				events.add(event);
			}
		});
		// each event is published alone, so none may wait for a later publish
		for (int i = 1; i <= 20000; i++) {
			bus.publish(i);
			// The lambda cannot capture the changing loop variable, so it reads this final copy.
			final int delivered = i;
			Poll.until("event " + i, () -> events.size() == delivered);
		}
		bus.shutdown();
	}

}
