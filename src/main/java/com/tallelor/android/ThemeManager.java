/*
 * One global flag, true unless code changes it.
 */
package com.tallelor.android;

public class ThemeManager {
	public static boolean SIMPLETHEME = true;
}
