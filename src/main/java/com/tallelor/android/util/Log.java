/*
 * Forwards debug and info messages to Android's log. A String tag is used as is; any other object
 * gives its simple class name, so an activity instance gives TabControllerActivity.
 */
package com.tallelor.android.util;

public class Log {
	private static String tag(Object tag) {
		return tag instanceof String ? (String) tag : tag.getClass().getSimpleName();
	}

	public static void d(Object tag, String msg) {
		android.util.Log.d(tag(tag), msg);
	}

	public static void i(Object tag, String msg) {
		android.util.Log.i(tag(tag), msg);
	}
}
