package org.zendenex.group;

import org.zendenex.api.Measurement;

/**
 * Measurement within group context
 */
public interface GroupMeasurement<ValueType> extends Measurement<ValueType> {

	String[] getGroups();

}
