/*
 * Around advice on Worker.sleep and Worker.recurse passes each join point to the inherited
 * throughput methods and returns their result as the woven method's own.
 */
package org.zendenex.example;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.zendenex.throughput.ThroughputAspect;

/**
 * Counts the calls of Worker's methods, grouped by class and method name.
 */
@Aspect
public class ExampleThroughputAspect extends ThroughputAspect {

	@Around("execution(* org.zendenex.example.Worker.sleep(..))")
	public Object sleep(ProceedingJoinPoint pjp) throws Throwable {
		return measure(pjp);
	}

	@Around("execution(* org.zendenex.example.Worker.recurse(..))")
	public Object recurse(ProceedingJoinPoint pjp) throws Throwable {
		// measureOnce, so the recursion's inner calls add no nested groups below the outer one.
		return measureOnce(pjp);
	}

}
