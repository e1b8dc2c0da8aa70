package org.zendenex.api;

/**
 * Base interface for the measurement
 */
public interface Measurement<ValueType> {

	ValueType getValue();

}
