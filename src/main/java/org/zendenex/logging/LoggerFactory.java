/*
 * Returns a new slf4j-backed Logger for the given class on each call.
 */
package org.zendenex.logging;

public class LoggerFactory {
	private LoggerFactory() {
	}

	public static Logger getLogger(Class clazz) {
		return new Slf4jLogger(org.slf4j.LoggerFactory.getLogger(clazz));
	}
}
