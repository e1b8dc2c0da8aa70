package org.zendenex.bus.impl;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import org.zendenex.bus.Bus;
import org.zendenex.bus.Listener;
import org.zendenex.logging.Logger;
import org.zendenex.logging.LoggerFactory;

/**
 * Simple implementation of the bus
 */
public class BusImpl implements Bus {

	/**
	 * Queue capacity, 1 << 20 = 1048576 events; offers beyond that are dropped with a warning.
	 */
	protected static int DEFAULT_MAX_EVENT_QUEUE_SIZE = 1 << 20;
	protected static String onEvent = "onEvent";

	private final Map<Class, Collection<Listener>> eventListeners = new LinkedHashMap<Class, Collection<Listener>>();
	private Publisher publisher = new Publisher();
	private Thread publishingThread;

	protected Queue eventQueue = new LinkedBlockingQueue(DEFAULT_MAX_EVENT_QUEUE_SIZE);
	volatile boolean shutdown = false;

	private Logger logger = LoggerFactory.getLogger(BusImpl.class);

	protected Logger getLogger() {
		return logger;
	}

	public BusImpl() {	}

	private synchronized void createAndStartPublisherThreadIfNeeded() {
		// The thread starts only once there is both a queued event and a listener, so events
		// published before any listener wait in the queue.
		if (publishingThread != null || eventQueue.isEmpty() || eventListeners.isEmpty()) {
			return;
		}

		publishingThread = new Thread(publisher, BusImpl.class.getName() + "-PublishingThread");
		publishingThread.setDaemon(true);
		publishingThread.start();
	}

	public void publish(Object object) {
		if (shutdown) {
			getLogger().warn("Bus is unavailable because of shutdown called");
		}

		// offer never blocks: on a full queue the event is discarded rather than stalling the
		// caller.
		if (eventQueue.offer(object)) {
			if (null == publishingThread) {
				createAndStartPublisherThreadIfNeeded();
			}
			// Wakes the publisher even if it was just started; an event offered while it drains is
			// picked up by the next poll loop.
			publisher.wakeUp();
		} else {
			getLogger().warn("Can not publish event {} in the bus: internal queue is full", object);
		}
	}

	private void doPublish(Object object) {
		// avoid ConcurrentModificationException
		Set<Map.Entry<Class, Collection<Listener>>> entriesCopy;
		// Locks the same monitor that addListener uses, so the snapshot never sees a half-built
		// map.
		synchronized (eventListeners) {
			entriesCopy = new LinkedHashSet<Map.Entry<Class, Collection<Listener>>>(eventListeners.entrySet());
		}
		for (Map.Entry<Class, Collection<Listener>> eventClassListeners : entriesCopy) {
			// Matching is by assignability, so a listener for a supertype also receives every
			// subtype event.
			if (eventClassListeners.getKey().isAssignableFrom(object.getClass())) {
				Collection<Listener> listeners = eventClassListeners.getValue();
				for (Listener listener : listeners) {
					// A failing listener is logged, so it neither stops the publisher thread nor
					// keeps the event from the other listeners.
					try {
						listener.onEvent(object);
					} catch (RuntimeException e) {
						getLogger().error("Listener " + listener + " failed on event " + object, e);
					}
				}
			}
		}
	}

	public void addListener(Listener listener) {
		Class eventClass = getEventClass(listener);

		synchronized (eventListeners) {
			Collection<Listener> listeners = eventListeners.get(eventClass);
			if (null == listeners) {
				listeners = new CopyOnWriteArrayList<Listener>();
				eventListeners.put(eventClass, listeners);
			}
			listeners.add(listener);
		}

		createAndStartPublisherThreadIfNeeded();
	}

	/**
	 * After shutdown the publisher loop exits and queued events are cleared; publish still
	 * enqueues, only with a warning, and nothing drains it.
	 */
	public void shutdown() {
		shutdown = true;
		publisher.wakeUp();
		eventQueue.clear();
	}

	/**
	 * The event type is the parameter of the first public one-argument onEvent that is not a
	 * bridge method; for a listener whose type is a type variable this is Object, which then
	 * matches every event.
	 */
	protected static Class getEventClass(Listener listener) {
		Method[] methods = listener.getClass().getMethods();

		Method onEventMethod = null;
		for (Method method : methods) {
			if (method.getName().equals(onEvent) && method.getParameterTypes().length == 1 && !method.isBridge()) {
				onEventMethod = method;
				break;
			}
		}
		if (onEventMethod == null) {
			throw new IllegalStateException("Cannot evaluate event type to handle - " +
					onEvent + " method was not detected");
		}

		return onEventMethod.getParameterTypes()[0];
	}

	private class Publisher implements Runnable {

		final Object wakeupSignal = new Object();

		public void wakeUp() {
			synchronized (wakeupSignal) {
				wakeupSignal.notifyAll();
			}
		}

		public void run() {
			while (!shutdown) {
				// Checks shutdown per event so draining stops promptly once shutdown is set.
				for (Object event = eventQueue.poll(); !shutdown && event != null; event = eventQueue.poll()) {
					doPublish(event);
				}

				if (!shutdown) {
					waitForSignal();
				}
			}
		}

		private void waitForSignal() {
			try {
				synchronized (wakeupSignal) {
					// publish offers before it notifies under this lock, so checking the queue here
					// means no notify is missed between the empty poll and the wait.
					if (eventQueue.isEmpty() && !shutdown) {
						wakeupSignal.wait();
					}
				}
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}

	}
}
