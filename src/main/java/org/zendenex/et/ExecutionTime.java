/*
 * Immutable elapsed-time measurement whose group path is captured by the superclass when it is
 * constructed.
 */
package org.zendenex.et;

import org.zendenex.group.AbstractGroupMeasurement;

/**
 * Implementation of ExecutionTime measurement
 */
public class ExecutionTime extends AbstractGroupMeasurement<Long> {

	private final long value;

	public ExecutionTime(long value) {
		this.value = value;
	}

	public Long getValue() {
		return value;
	}

}
