/*
 * Remembers the latest created instance in a static field, so getInstance returns null until the
 * first onCreate and the last created screen afterwards.
 */
package com.tallelor.android.activities;

import android.app.Activity;
import android.os.Bundle;

public class ApplicationSettingsActivity extends Activity {
	private static ApplicationSettingsActivity instance;

	public static ApplicationSettingsActivity getInstance() {
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	}
}
