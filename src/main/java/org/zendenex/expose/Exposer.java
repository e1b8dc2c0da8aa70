/*
 * Callback that hands one aggregate result to an implementation-chosen destination.
 */
package org.zendenex.expose;

/**
 * Exposes measurement
 */
public interface Exposer<T> {

	void expose(T aggregateResult);

}
