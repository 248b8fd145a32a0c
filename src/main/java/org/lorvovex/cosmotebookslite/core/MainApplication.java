/*
 * Application subclass whose startup only runs the default framework initialisation.
 */
package org.lorvovex.cosmotebookslite.core;

import android.app.Application;

public class MainApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();  
	}
}
