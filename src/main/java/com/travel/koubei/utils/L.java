/*
 * Offers twenty overloads named after Android's log levels i, e, w, d and v, each taking a message
 * with an optional tag and Throwable. Arguments are still built by the caller before the call, so
 * costly messages cost time even though nothing is written.
 */
package com.travel.koubei.utils;

/**
 * Logging facade; every method is a no-op.
 */
public class L {

	public static void i(Object message) {
	}

	public static void e(Object message) {
	}

	public static void w(Object message) {
	}

	public static void d(Object message) {
	}

	public static void v(Object message) {
	}

	public static void i(String TAG, Object message) {
	}

	public static void e(String TAG, Object message) {
	}

	public static void w(String TAG, Object message) {
	}

	public static void d(String TAG, Object message) {
	}

	public static void v(String TAG, Object message) {
	}

	/**
	 * Forms with a Throwable drop it too; it is neither printed nor rethrown.
	 */
	public static void i(Object message, Throwable tr) {
	}

	public static void e(Object message, Throwable tr) {
	}

	public static void w(Object message, Throwable tr) {
	}

	public static void d(Object message, Throwable tr) {
	}

	public static void v(Object message, Throwable tr) {
	}

	public static void i(String TAG, Object message, Throwable tr) {
	}

	public static void e(String TAG, Object message, Throwable tr) {
	}

	public static void w(String TAG, Object message, Throwable tr) {
	}

	public static void d(String TAG, Object message, Throwable tr) {
	}

	public static void v(String TAG, Object message, Throwable tr) {
	}

}
