package com.tallelor.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import gr.myebooks.android.reader.NativeCalls;

public class TabControllerActivity extends Activity {
	private static TabControllerActivity instance;

	public static TabControllerActivity getInstance() {
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		if (!NativeCalls.getNativeCalls().isActivated() && !AdobeIdActivationActivity.shownOnce)
			startActivity(new Intent(this, AdobeIdActivationActivity.class)
					.putExtra(AdobeIdActivationActivity.ISWIZARD, true));
	}

	public void DownloadAndFullfill(String url) {
	}
}
