package org.zendenex.example;

/**
 * The example's own code, which the example's aspects weave.
 */
public class Worker {

	public void sleep(long millis) throws InterruptedException {
		Thread.sleep(millis);
	}

	public int recurse(int depth) {
		// Makes n nested calls and returns n for n of 1 or more.
		return depth <= 1 ? 1 : 1 + recurse(depth - 1);
	}

}
