/*
 * Lets the user activate or deactivate the device for protected books with one of two account
 * types, chosen by Settings.accountTypeSelected. onCreate restores the fields and button labels
 * from stored Settings. The activate button then picks deactivation, vendor activation or Adobe ID
 * activation through the native call layer. Each call's result string goes to
 * handleActivationResult, which matches exact success messages to store or clear credentials,
 * resume a pending DRM download and persist Settings. The latest instance is kept in a static
 * field so other code can call doneWithLogin once a store login finishes.
 */
package com.tallelor.android.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallelor.android.DigiBooksApplication;
import com.tallelor.android.Settings;
import com.tallelor.android.ThemeManager;
import com.tallelor.android.adapters.AccountsSelectorAdapter;
import com.tallelor.android.util.DialogFactory;
import com.tallelor.android.util.Log;
import com.tallelor.biblos.R;

import gr.myebooks.android.reader.NativeCalls;

import java.util.ArrayList;

public class AdobeIdActivationActivity extends Activity {
	/**
	 * Overwritten by each onCreate and never cleared in this class, so it can refer to an activity
	 * that has already finished.
	 */
	private static AdobeIdActivationActivity instance;

	public static AdobeIdActivationActivity getInstance() {
		return instance;
	}

	private EditText adobeid;
	private EditText password;
	private Button activate;
	private TextView result;
	/**
	 * Holds the last result string from handleActivationResult; doneWithLogin shows it, so it is
	 * null if no activation has run yet.
	 */
	public String activationResult;
	public static final String ISWIZARD = "ISWIZARD";
	private boolean isWizard = false;
	public boolean loginTaskCalledFromActivationActivity;
	/**
	 * Set true on every onCreate and never reset in this class.
	 */
	public static boolean shownOnce = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(ThemeManager.SIMPLETHEME ? R.layout.adobeid_activation
				: R.layout.fst_adobeid_activation);

		instance = this;

		shownOnce = true;

		Bundle b = getIntent().getExtras();
		// Wizard mode needs extras that carry ISWIZARD as true; a missing bundle counts as false.
		// The later button is made visible only in wizard mode, but its listener is attached in
		// either case.
		isWizard = b != null && b.getBoolean(ISWIZARD);
		if (isWizard) {
			com.tallelor.android.util.Log.i("isWizard", "isWizard");
			findViewById(R.id.later).setVisibility(View.VISIBLE);
		} else
			com.tallelor.android.util.Log.i("!isWizard", "!isWizard");
		findViewById(R.id.later).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						AdobeIdActivationActivity.this.finish();
						// Leaving this screen cancels any pending DRM download resume, the same as
						// onBackPressed.
						Settings.comesFromExternalDrmBookDownloadingNoAdobe=false;
						Settings.passedUriForDrmResumeDld=null;
					}
				});

		adobeid = (EditText) findViewById(R.id.adobe_id);
		password = (EditText) findViewById(R.id.adobe_password);

		// The accounts button is hidden before its label and listener are set, so it does not
		// appear in the form.
		findViewById(R.id.accounts_btn).setVisibility(View.GONE);
		setUIforCosmote();
		Button accountsbtn = (Button) findViewById(R.id.accounts_btn);
		accountsbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				boolean actual = NativeCalls.getNativeCalls().isActivated();
				if (!actual)
					return;
				// Reached only when the device is already activated; otherwise the tap does
				// nothing.
				accountsSetAlertDial();
			}
		});

		activate = (Button) findViewById(R.id.activate_btn);
		activate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				boolean actual = NativeCalls.getNativeCalls().isActivated();
				String rs;
				// The order of checks matters: an activated device always deactivates, whatever
				// the fields hold. Vendor activation needs both trimmed fields to be longer than
				// two characters. With the vendor type selected and an id of "ab", that check
				// fails and the Adobe ID path runs instead.
				if (actual) {
					com.tallelor.android.util.Log.d(this, "deactivate  ");
					rs = NativeCalls.getNativeCalls().performDeactivation();
					handleActivationResult(rs);
				} else if (adobeid.getText().toString().trim().length() > 2
						&& password.getText().toString().trim().length() > 2
						&& Settings.accountTypeSelected
								.equalsIgnoreCase("Cosmote")) {
					com.tallelor.android.util.Log
							.d(this, "activate  cosmote");

					rs = NativeCalls.getNativeCalls().performCosmoteActivation(
							adobeid.getText().toString(),
							password.getText().toString());
					handleActivationResult(rs);
				} else {
					com.tallelor.android.util.Log.d(this, "activate  adobe");
					rs = NativeCalls.getNativeCalls().performActivation(
							adobeid.getText().toString(),
							password.getText().toString());
					handleActivationResult(rs);
				}

			}
		});
		result = (TextView) findViewById(R.id.activate_result);
		final Button create = (Button) findViewById(R.id.create_btn);
		create.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
						.parse(AdobeIdActivationActivity.this.getResources()
								.getString(R.string.adobe_create_url)));
				startActivity(browserIntent);
			}
		});

		// The account type is compared with equalsIgnoreCase, so Settings.accountTypeSelected must
		// be non-null here and in setUIforCosmote. Stored credentials are shown only when the
		// device is activated under the matching type; every other case clears the fields and
		// marks the store user as changed.
		boolean activated = NativeCalls.getNativeCalls().isActivated();
		if (activated && Settings.accountTypeSelected.equalsIgnoreCase("Adobe")) {
			adobeid.setText(Settings.adobeid);
			password.setText(Settings.adobepass);
			activate.setText(getString(R.string.deactivate_button));
			Settings.saveSettings(this);
			setUIforCosmote();
		}
		 else if (activated && Settings.vendorid != null && !(Settings.vendorid.equals(""))&& Settings.accountTypeSelected.equalsIgnoreCase("Cosmote") ){
				adobeid.setText(Settings.vendorid);
				password.setText(Settings.vendorpass);
				activate.setText(getString(R.string.deactivate_button));
				Settings.saveSettings(this);
				setUIforCosmote();
		}
		else {
			adobeid.setText("");
			password.setText("");
			activate.setText(getString(R.string.adobe_activate_button));
			setUIforCosmote();
			WebStoreActivity.changedUser = true;
		}

	}

	/*
	 * Updates the stored credentials and the UI according to the
	 * activation result string.
	 */
	protected void handleActivationResult(String resultstring) {
		activationResult = resultstring;
		result.setText(resultstring);
		DialogFactory.showInfo(AdobeIdActivationActivity.this,
				getString(R.string.app_name), resultstring);
		com.tallelor.android.util.Log.i(
				"sinexizi me resultstring",
				"sinexizi me resultstring:"
						+ resultstring);

		// Matching is by exact text, including the trailing period of the deactivation message.
		// Any other string leaves the stored credentials as they were, although settings are still
		// saved at the end.
		if (resultstring.equals("Device Activated Successfully")) {
			// Credentials are kept for one account type only; storing one pair blanks the other.
			if (Settings.accountTypeSelected
					.equalsIgnoreCase("Cosmote")) {
				Settings.vendorid = adobeid.getText().toString();
				Settings.vendorpass = password.getText().toString();
				Settings.adobeid = "";
				Settings.adobepass = "";
			} else {
				Settings.adobeid = adobeid.getText().toString();
				Settings.adobepass = password.getText().toString();
				Settings.vendorid = "";
				Settings.vendorpass = "";
			}
			
			Settings.comesFromExternalDrmBookDownloadingNoAdobe=false;
			// A download held back for lack of activation is resumed only when its URI points at
			// one specific store host. The URI is cleared afterwards, so the download runs only
			// once.
			if(Settings.passedUriForDrmResumeDld!=null && Settings.passedUriForDrmResumeDld.toString().contains("drm.ebookstore.example")){
				com.tallelor.android.util.Log.d(this, "pai na kani download pali");
				TabControllerActivity.getInstance().DownloadAndFullfill(Settings.passedUriForDrmResumeDld.toString());
				Settings.passedUriForDrmResumeDld=null;
			}
			
			activate.setText(getString(R.string.deactivate_button));
		} else if (resultstring.equals("Device Deactivated Successfully.")) {
			Log.d("resultstring deactivated", "resultstring deactivated");
			Settings.adobeid = "";
			Settings.adobepass = "";
			Settings.vendorid = "";
			Settings.vendorpass = "";

			// The fields and button label return to the activation state, and the store user is
			// marked as changed, as in onCreate.
			adobeid.setText("");
			password.setText("");
			activate.setText(getString(R.string.adobe_activate_button));
			setUIforCosmote();
			WebStoreActivity.changedUser = true;

		} else
			com.tallelor.android.util.Log
					.d("vrike kati allo ektos activated deactivated",
							"vrike kati allo ektos activated deactivated");
		Settings.saveSettings(AdobeIdActivationActivity.this);

	}

	/**
	 * Called with the outcome of a store login; both branches show activationResult, the message
	 * from the last activation. On success the typed id becomes the store user with an empty
	 * password and the hub is flagged for reload. On failure the user, password and ssoid are set
	 * to null.
	 */
	public void doneWithLogin(final boolean ok) {
		if (ok) {
			com.tallelor.android.util.Log
					.d("AdobeIdActivation", "AdobeIdActivation success to connect to store");
			result.setText(getString(R.string.login_success));
			Settings.user = adobeid.getText().toString();
			Settings.password = "";
			Settings.saveSettings(AdobeIdActivationActivity.this);
			Settings.hubNeedsReload = true;
			DialogFactory.showInfo(AdobeIdActivationActivity.this,
					getString(R.string.app_name), activationResult);

		} else {

			com.tallelor.android.util.Log
					.d("AdobeIdActivation", "AdobeIdActivation failed to connect to store");

			DialogFactory.showInfo(AdobeIdActivationActivity.this,
					getString(R.string.app_name), activationResult);

			Settings.user = null;
			Settings.password = null;
			Settings.ssoid = null;
		}
	}

	public void accountsSetAlertDial() {
		// This activity finishes first, so the dialog is built on the settings activity's
		// instance, which must exist. Pressing OK starts this activity again through comeUpAgain.
		finish();
		String accountlist[] = {
				DigiBooksApplication.getInstance().getString(R.string.adobe_id),
				DigiBooksApplication.getInstance().getString(R.string.adobe_id) };

		AlertDialog.Builder builder = new AlertDialog.Builder(
				ApplicationSettingsActivity.getInstance());
		ArrayList<String> l = new ArrayList<String>();

		for (int i = 0; i < accountlist.length; i++) {
			l.add(accountlist[i]);
		}
		builder.setTitle(R.string.select_account_type);
		com.tallelor.android.util.Log.d("", "select account");
		AccountsSelectorAdapter aa = new AccountsSelectorAdapter(
				ApplicationSettingsActivity.getInstance(), l);
		// Choosing an item only logs it; the selected type is not stored here.
		builder.setAdapter(aa, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				try {
					com.tallelor.android.util.Log.d("", "select account");
				} catch (Exception e) {
				}
			}
		});
		builder.setPositiveButton(DigiBooksApplication.getInstance()
				.getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				comeUpAgain();
			}
		});
		AlertDialog a = builder.create();
		a.show();

	}

	public void comeUpAgain() {
		// Starts a fresh instance, which runs onCreate again and reloads its state from Settings.
		Intent intent = new Intent().setClass(this,
				AdobeIdActivationActivity.class);
		startActivity(intent);
	}

	/**
	 * Relabels the form for the selected account type. For Adobe ID it shows the create button and
	 * labels the activate button from the native activation state. For the vendor type it hides
	 * the create button and labels from whether a vendor id is stored. Every view id must exist in
	 * whichever layout onCreate chose, since each lookup is used without a null check.
	 */
	public void setUIforCosmote() {
		Button accountsbtn = (Button) findViewById(R.id.accounts_btn);
		TextView user_txt = (TextView) findViewById(R.id.user_textlbl);
		TextView note_prompt = (TextView) findViewById(R.id.prompt);
		Button cr_btn = (Button) findViewById(R.id.create_btn);
		Button activate_btn = (Button) findViewById(R.id.activate_btn);
		// This local shadows the adobeid field; both come from the same view id.
		EditText adobeid = (EditText) findViewById(R.id.adobe_id);

		if (Settings.accountTypeSelected.equalsIgnoreCase("Adobe")) {

			accountsbtn.setText(Html
					.fromHtml("<font color='white'>Account types</font>"
							+ "<br/>" + "<font color='red'>(AdobeID)</font>"));
			user_txt.setText(getString(R.string.adobe_id));

			boolean actual = NativeCalls.getNativeCalls().isActivated();
			if (actual)
				activate_btn.setText(getString(R.string.deactivate_button));
			else
				activate_btn.setText(getString(R.string.adobe_activate_button));

			cr_btn.setVisibility(View.VISIBLE);

		} else if (Settings.accountTypeSelected.equalsIgnoreCase("Cosmote")) {

			accountsbtn.setText(Html
					.fromHtml("<font color='white'>Account types</font>"
							+ "<br/>" + "<font color='red'>(CosmoteID)</font>"));
			user_txt.setText(getString(R.string.adobe_id));

			if (!(Settings.vendorid == null || Settings.vendorid.equals(""))) {
				activate_btn
						.setText(getString(R.string.cosmo_deactivate_button));
			} else
				activate_btn.setText(getString(R.string.adobe_activate_button));
			cr_btn.setVisibility(View.GONE);

		} else {

			// Any other account type gets the vendor labels, plus an id hint and 92-pixel top
			// padding on the hint image and the prompt.
			accountsbtn.setText(Html
					.fromHtml("<font color='white'>Account types</font>"
							+ "<br/>" + "<font color='red'>(CosmoteID)</font>"));
			user_txt.setText(getString(R.string.adobe_id));
			adobeid.setHint(getString(R.string.cosmote_id_hint));

			if (!(Settings.vendorid == null || Settings.vendorid.equals(""))) {

				activate_btn.setText(getString(R.string.deactivate_button));

			} else {
				activate_btn.setText(getString(R.string.adobe_activate_button));
			}
			activate_btn.setHint(getString(R.string.cosmote_id_hint));

			ImageView ImView_rcorn = (ImageView) findViewById(R.id.round_cornered_hint);
			ImView_rcorn.setPadding(0, 92, 0, 0);// left, top, right, bottom

			TextView txt = (TextView) findViewById(R.id.prompt);
			txt.setPadding(0, 92, 0, 0);// left, top, right, bottom

			cr_btn.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBackPressed() {
		// Back cancels a pending DRM download resume before finishing, the same as the later
		// button.
		Log.d(this, "onBackPressed");
		Settings.comesFromExternalDrmBookDownloadingNoAdobe=false;
		Settings.passedUriForDrmResumeDld=null;
		finish();

	}
}
