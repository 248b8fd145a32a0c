/*
 * Static fields carry the account type, credentials, ids and screen-to-screen flags for the whole
 * process. saveSettings writes only the eight string fields to the private "settings" preferences.
 * The booleans and URIs live in memory only and are lost when the process ends.
 */
package com.tallelor.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

public class Settings {
	public static String accountTypeSelected = "Adobe";
	public static String adobeid;
	public static String adobepass;
	public static String vendorid;
	public static String vendorpass;
	public static String user;
	public static String password;
	public static String ssoid;
	public static boolean hubNeedsReload;
	public static boolean comesFromExternalDrmBookDownloadingNoAdobe;
	public static Uri passedUriForDrmResumeDld;
	public static Uri backgroundUri;
	public static boolean backgroundUriChanged;

	public static void saveSettings(Context context) {
		SharedPreferences.Editor e = context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit();
		e.putString("accountTypeSelected", accountTypeSelected);
		e.putString("adobeid", adobeid);
		e.putString("adobepass", adobepass);
		e.putString("vendorid", vendorid);
		e.putString("vendorpass", vendorpass);
		e.putString("user", user);
		e.putString("password", password);
		e.putString("ssoid", ssoid);
		// apply updates the in-memory preferences at once and writes to disk in the background. A
		// null field removes its key instead of storing null.
		e.apply();
	}
}
