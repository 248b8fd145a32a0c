/*
 * Entry screen that routes the launching link by activation state. When the device is activated
 * and there is a link, the book is downloaded and fulfilled at once. A link without activation is
 * parked in Settings and the activation wizard is opened. With no link, the wizard opens only when
 * the device is not activated and the wizard has not been shown before.
 */
package com.tallelor.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import com.tallelor.android.Settings;
import com.tallelor.android.util.DialogFactory;
import com.tallelor.biblos.R;

import gr.myebooks.android.reader.NativeCalls;

import org.lorvovex.cosmotebookslite.core.RMSDKActions;

import java.io.File;

public class TabControllerActivity extends Activity {
	private static TabControllerActivity instance;

	public static TabControllerActivity getInstance() {
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		Uri link = getIntent().getData();
		boolean activated = NativeCalls.getNativeCalls().isActivated();
		if (link != null && activated) {
			DownloadAndFullfill(link.toString());
			return;
		}
		if (link != null) {
			Settings.comesFromExternalDrmBookDownloadingNoAdobe = true;
			Settings.passedUriForDrmResumeDld = link;
		} else if (activated || AdobeIdActivationActivity.shownOnce)
			return;
		// Reached for a parked link, or for a launch with no activation before the wizard was
		// shown. ISWIZARD true asks for the wizard form of the screen.
		startActivity(new Intent(this, AdobeIdActivationActivity.class)
				.putExtra(AdobeIdActivationActivity.ISWIZARD, true));
	}

	/*
	 * Downloads a DRM book link into the folder that RMSDKActions.downloadPDF saves into and
	 * hands the saved file to fulfilment.
	 */
	public void DownloadAndFullfill(String url) {
		File folder = new File(Environment.getExternalStorageDirectory(), "Digital Editions");
		folder.mkdirs();
		// The saved file keeps the link's last path segment: for example, .../store/book.acsm
		// gives book.acsm.
		String name = Uri.parse(url).getLastPathSegment();
		RMSDKActions actions = new RMSDKActions(getResources());
		String title = getString(R.string.app_name);
		// A negative result means the download failed, and fulfilment is then skipped.
		if (actions.downloadPDF(url, name) < 0) {
			DialogFactory.showInfo(this, title, getString(R.string.download_failed));
			return;
		}
		// Only a result of 1 counts as fulfilled; any other value shows the refused message.
		boolean fulfilled = actions.fulfillACSM(new File(folder, name).getAbsolutePath()) == 1;
		DialogFactory.showInfo(this, title, getString(fulfilled ? R.string.book_fulfilled : R.string.fulfilment_refused));
	}
}
