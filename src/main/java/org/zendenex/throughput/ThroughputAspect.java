/*
 * Counts calls of advised methods: after each proceed, whether it returns or throws, a
 * ThroughputEvent in seconds goes to the default bus, named by target class and method, and that
 * name also serves as the group.
 */
package org.zendenex.throughput;

import java.util.concurrent.TimeUnit;

import org.aspectj.lang.ProceedingJoinPoint;
import org.zendenex.bus.Bus;
import org.zendenex.bus.impl.NamedBusFactory;
import org.zendenex.group.GroupAspect;

public class ThroughputAspect extends GroupAspect {


    private Bus bus = NamedBusFactory.getDefaultBus();

    protected ThroughputAspect() {
    }

    protected Bus getBus() {
        return bus;
    }

    protected TimeUnit getTimeUnit() {
        return TimeUnit.SECONDS;
    }

    protected String getGroup(ProceedingJoinPoint pjp) {
        return getName(pjp);
    }

    protected Object proceed(ProceedingJoinPoint pjp) throws Throwable {
        try {
            return pjp.proceed();
        } finally {
            getBus().publish(new ThroughputEvent(getName(pjp), getTimeUnit()));
        }
    }

    protected String getName(ProceedingJoinPoint pjp) {
        // For method run on class a.b.Task this yields a.b.Task.run.
        return pjp.getTarget().getClass().getCanonicalName() + "." + pjp.getSignature().getName();
    }
}
