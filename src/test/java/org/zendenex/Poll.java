/*
 * Busy-waits on a condition, yielding the thread between checks, and fails the test with the given
 * description once ten seconds pass with the condition still false.
 */
package org.zendenex;

import static org.junit.Assert.fail;

import java.util.function.BooleanSupplier;

/**
 * Bounded wait for the tests: bus delivery is asynchronous.
 */
public final class Poll {

	private Poll() {
	}

	public static void until(String what, BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) {
				fail("Timed out waiting for " + what);
			}
			Thread.yield();
		}
	}

}
