/*
 * Holds only a process-wide flag, false at start, that deactivation sets to true, as the tests
 * check.
 */
package com.tallelor.android.activities;

import android.app.Activity;

public class WebStoreActivity extends Activity {
	public static boolean changedUser = false;
}
