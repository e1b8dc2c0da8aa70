/*
 * Declares four levels, debug, info, warn and error, each in three forms: a plain message, a
 * message with arguments, and a message with a throwable.
 */
package org.zendenex.logging;

/**
 * Logger used inside Zendenex; LoggerFactory hands out an SLF4J-backed one.
 */
public interface Logger {

	void debug(String s);

	void debug(String s, Object... objects);

	void debug(String s, Throwable throwable);

	void info(String s);

	void info(String s, Object... objects);

	void info(String s, Throwable throwable);

	void warn(String s);

	void warn(String s, Object... objects);

	void warn(String s, Throwable throwable);

	void error(String s);

	void error(String s, Object... objects);

	void error(String s, Throwable throwable);

}
