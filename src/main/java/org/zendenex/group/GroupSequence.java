/*
 * Per-thread list of active group names used as a stack. removeLast ignores an empty list, and
 * getGroups returns a copy in push order.
 */
package org.zendenex.group;

import java.util.ArrayList;

public class GroupSequence {

	private ArrayList<String> groups = new ArrayList<String>();

	/**
	 * initialValue gives each thread its own empty sequence on its first get.
	 */
	private static final ThreadLocal<GroupSequence> GROUP_SEQUENCE = new ThreadLocal<GroupSequence>() {
		protected GroupSequence initialValue() {
			return new GroupSequence();
		}
	};

	public static ThreadLocal<GroupSequence> getThreadLocal() {
		return GROUP_SEQUENCE;
	}

	public String[] getGroups() {
		return groups.toArray(new String[groups.size()]);
	}

	public synchronized void add(String group) {
		groups.add(group);
	}

	public synchronized void removeLast() {
		if (!groups.isEmpty()) {
			groups.remove(groups.size() - 1);
		}
	}

}
