/*
 * Keeps a per-thread stack of group names around advised calls. group() pushes getGroup's name,
 * runs proceed, and pops in finally, so measurements built during the call carry it. measureOnce
 * pushes only when the name is not already on the stack.
 */
package org.zendenex.group;

import org.aspectj.lang.ProceedingJoinPoint;

public abstract class GroupAspect {

	protected abstract String getGroup(ProceedingJoinPoint pjp);

	protected Object group(ProceedingJoinPoint pjp) throws Throwable {
		GroupSequence groupSequence = GroupSequence.getThreadLocal().get();
		groupSequence.add(getGroup(pjp));
		try {
			return proceed(pjp);
		} finally {
			groupSequence.removeLast();
		}
	}

	protected boolean isInGroup(String group) {
		String[] groups = GroupSequence.getThreadLocal().get().getGroups();
		for (int i = groups.length - 1; i >= 0; i--) {
			if (group.equals(groups[i])) {
				return true;
			}
		}
		return false;
	}

	protected Object proceed(ProceedingJoinPoint pjp) throws Throwable {
		return pjp.proceed();
	}

	public Object measure(ProceedingJoinPoint pjp) throws Throwable {
		return group(pjp);
	}

	public Object measureOnce(ProceedingJoinPoint pjp) throws Throwable {
		if (!isInGroup(getGroup(pjp))) {
			return group(pjp);
		} else {
			// A nested call of a group already on the stack bypasses proceed(), so a subclass's
			// work in proceed, such as timing, is skipped.
			return pjp.proceed();
		}
	}


}
