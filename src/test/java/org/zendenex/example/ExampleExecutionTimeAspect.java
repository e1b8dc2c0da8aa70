/*
 * Around advice on Worker.sleep and Worker.recurse hands each join point to the inherited
 * execution-time methods. The declared precedence makes the throughput aspect's advice the outer
 * one, so the time group nests under each method's throughput group.
 */
package org.zendenex.example;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclarePrecedence;
import org.zendenex.et.ExecutionTimeAspect;

/**
 * Measures the execution time of Worker's methods, inside the throughput aspect's group.
 */
@Aspect
@DeclarePrecedence("org.zendenex.example.ExampleThroughputAspect, org.zendenex.example.ExampleExecutionTimeAspect")
public class ExampleExecutionTimeAspect extends ExecutionTimeAspect {

	@Around("execution(* org.zendenex.example.Worker.sleep(..))")
	public Object sleep(ProceedingJoinPoint pjp) throws Throwable {
		return measure(pjp);
	}

	@Around("execution(* org.zendenex.example.Worker.recurse(..))")
	public Object recurse(ProceedingJoinPoint pjp) throws Throwable {
		// measureOnce keeps the recursion's inner calls from being measured again, giving one
		// measurement per outer call.
		return measureOnce(pjp);
	}

}
