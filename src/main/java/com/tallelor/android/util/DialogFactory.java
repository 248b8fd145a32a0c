/*
 * Shows an alert with the given title and message and one OK button. The null listener means OK
 * only closes the dialog.
 */
package com.tallelor.android.util;

import android.app.AlertDialog;
import android.content.Context;

import com.tallelor.biblos.R;

public class DialogFactory {
	public static void showInfo(Context context, String title, String message) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(R.string.ok, null).show();
	}
}
