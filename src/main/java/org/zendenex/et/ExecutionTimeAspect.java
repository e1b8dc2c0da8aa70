/*
 * Times the call that group() wraps and publishes the elapsed wall-clock milliseconds as an
 * ExecutionTime on the default bus.
 */
package org.zendenex.et;

import org.aspectj.lang.ProceedingJoinPoint;
import org.zendenex.bus.Bus;
import org.zendenex.bus.impl.NamedBusFactory;
import org.zendenex.group.GroupAspect;

public abstract class ExecutionTimeAspect extends GroupAspect {

	private Bus bus = NamedBusFactory.getDefaultBus();

	protected ExecutionTimeAspect() {
	}

	protected String getGroup(ProceedingJoinPoint pjp) {
		return pjp.getClass().getName();
	}

	protected Object proceed(ProceedingJoinPoint pjp) throws Throwable {
		long startTime = System.currentTimeMillis();
		try {
			return pjp.proceed();
		} finally {
			long executionTime = System.currentTimeMillis() - startTime;
			sendEvent(executionTime);
		}
	}

	protected void sendEvent(long executionTime) {
		getBus().publish(new ExecutionTime(executionTime));
	}

	private Bus getBus() {
		return bus;
	}

}
