/*
 * Base measurement that copies the creating thread's group path before any subclass constructor
 * body runs.
 */
package org.zendenex.group;

public abstract class AbstractGroupMeasurement<ValueType> implements GroupMeasurement<ValueType> {

	private final String[] groups;
	
	{
		groups = GroupSequence.getThreadLocal().get().getGroups();
	}

	protected AbstractGroupMeasurement() {
	}

	public String[] getGroups() {
		return groups;
	}

}
