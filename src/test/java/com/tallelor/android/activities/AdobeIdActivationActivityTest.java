/*
 * Drives the activation screen with Robolectric through launch, Adobe and vendor activation,
 * deactivation, the later and back buttons, the account-type dialog, the login callback and an
 * external book link. Static Settings fields and flags are reset before each test, and activation
 * state is checked through the shared NativeCalls. Dialog text comes from the latest alert dialog.
 * Started activities come from the application's queue, so each check takes the next intent in
 * start order.
 */
package com.tallelor.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.tallelor.android.Settings;
import com.tallelor.android.TestServer;
import com.tallelor.biblos.R;

import gr.myebooks.android.reader.NativeCalls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AdobeIdActivationActivityTest {
	private Application app;

	@Before
	public void reset() {
		app = RuntimeEnvironment.getApplication();
		Settings.accountTypeSelected = "Adobe";
		// The chained assignment sets all four credential fields to null.
		Settings.adobeid = Settings.adobepass = Settings.vendorid = Settings.vendorpass = null;
		Settings.passedUriForDrmResumeDld = null;
		// Static fields can keep values from an earlier test in the same run. shownOnce is reset
		// so the launcher again treats the wizard as never shown.
		AdobeIdActivationActivity.shownOnce = false;
		WebStoreActivity.changedUser = false;
	}

	/**
	 * ISWIZARD chooses the first-run wizard form, where the later button is visible, or the plain
	 * screen, as launcherOpensTheWizardOnce checks.
	 */
	private AdobeIdActivationActivity open(boolean wizard) {
		Intent intent = new Intent(app, AdobeIdActivationActivity.class).putExtra(AdobeIdActivationActivity.ISWIZARD, wizard);
		return Robolectric.buildActivity(AdobeIdActivationActivity.class, intent).setup().get();
	}

	private static String text(AdobeIdActivationActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void activate(AdobeIdActivationActivity a, String id, String password) {
		((TextView) a.findViewById(R.id.adobe_id)).setText(id);
		((TextView) a.findViewById(R.id.adobe_password)).setText(password);
		// The tests read the outcome right after the click, so the activation or deactivation is
		// expected to be done before performClick returns.
		a.findViewById(R.id.activate_btn).performClick();
	}

	private static String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void launcherOpensTheWizardOnce() {
		// With no link and no activation, the launcher is expected to start the wizard.
		Robolectric.buildActivity(TabControllerActivity.class).setup();
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(AdobeIdActivationActivity.class.getName(), next.getComponent().getClassName());
		AdobeIdActivationActivity a = Robolectric.buildActivity(AdobeIdActivationActivity.class, next).setup().get();
		assertEquals(View.VISIBLE, a.findViewById(R.id.later).getVisibility());

		// A second launch starts nothing. Opening the wizard is expected to set shownOnce, and
		// TabControllerActivity returns early when it is true.
		Robolectric.buildActivity(TabControllerActivity.class).setup();
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals(View.GONE, open(false).findViewById(R.id.later).getVisibility());
	}

	@Test
	public void activatesWithAnAdobeId() {
		AdobeIdActivationActivity a = open(false);
		// An empty password must leave the device unactivated and store no id.
		activate(a, "reader@example.com", "");
		assertFalse(NativeCalls.getNativeCalls().isActivated());
		assertNull(Settings.adobeid);

		activate(a, "reader@example.com", "secret");
		assertEquals("Device Activated Successfully", text(a, R.id.activate_result));
		assertEquals("Device Activated Successfully", dialogMessage());
		assertEquals("reader@example.com", Settings.adobeid);
		// saveSettings is expected to have run, since the id is read back from the "settings"
		// preferences.
		assertEquals("reader@example.com", app.getSharedPreferences("settings", 0).getString("adobeid", null));
		assertEquals(app.getString(R.string.deactivate_button), text(a, R.id.activate_btn));
	}

	@Test
	public void deactivatesAndClearsTheKeptIds() {
		NativeCalls.getNativeCalls().performActivation("reader@example.com", "secret");
		Settings.adobeid = "reader@example.com";
		Settings.adobepass = "secret";
		AdobeIdActivationActivity a = open(false);
		// The id field is expected to be filled from Settings.adobeid when the screen opens.
		assertEquals("reader@example.com", text(a, R.id.adobe_id));

		// With the device activated, the same button deactivates it.
		a.findViewById(R.id.activate_btn).performClick();
		assertEquals("Device Deactivated Successfully.", text(a, R.id.activate_result));
		assertFalse(NativeCalls.getNativeCalls().isActivated());
		// Concatenation turns null into the text null. So this passes only if the fields and both
		// Settings values are empty strings, not null.
		assertEquals("", text(a, R.id.adobe_id) + text(a, R.id.adobe_password) + Settings.adobeid + Settings.adobepass);
		assertTrue(WebStoreActivity.changedUser);
	}

	@Test
	public void activatesACosmoteAccount() throws Exception {
		Settings.accountTypeSelected = "Cosmote";
		AdobeIdActivationActivity a = open(false);
		// For the Cosmote account type, the create button is hidden.
		assertEquals(View.GONE, a.findViewById(R.id.create_btn).getVisibility());

		activate(a, "cosmo-user", "secret");
		assertEquals("Device Activated Successfully", text(a, R.id.activate_result));
		File record = new File(app.getApplicationInfo().dataDir, "activation.txt");
		// The activation record under the app's data directory is expected to name the auth
		// provider, so Cosmote shows that performCosmoteActivation was used.
		assertTrue(new String(Files.readAllBytes(record.toPath())).contains("Cosmote"));
		assertEquals("cosmo-user", Settings.vendorid);
		// The vendor id takes the entered name, and the Adobe id becomes an empty string.
		assertEquals("", Settings.adobeid);

		// A fresh screen is expected to show the kept vendor id and the vendor's deactivate label.
		AdobeIdActivationActivity again = open(false);
		assertEquals("cosmo-user", text(again, R.id.adobe_id));
		assertEquals(app.getString(R.string.cosmo_deactivate_button), text(again, R.id.activate_btn));
	}

	@Test
	public void createOpensTheBrowser() {
		open(false).findViewById(R.id.create_btn).performClick();
		Intent browser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// The create button opens the account-creation address from resources with a VIEW intent.
		assertEquals(app.getString(R.string.adobe_create_url), browser.getDataString());
	}

	@Test
	public void laterAndBackDropThePendingLink() {
		// A parked link, as TabControllerActivity leaves it when the device is not activated.
		Settings.passedUriForDrmResumeDld = Uri.parse("https://drm.ebookstore.example/book.acsm");
		AdobeIdActivationActivity a = open(true);
		a.findViewById(R.id.later).performClick();
		// Later finishes the wizard and drops the parked link; the back key below must do the
		// same.
		assertTrue(a.isFinishing());
		assertNull(Settings.passedUriForDrmResumeDld);

		Settings.passedUriForDrmResumeDld = Uri.parse("https://drm.ebookstore.example/book.acsm");
		a = open(true);
		a.onBackPressed();
		assertTrue(a.isFinishing());
		assertNull(Settings.passedUriForDrmResumeDld);
	}

	@Test
	public void accountTypesDialogOpensTheScreenAgain() {
		// Built first so that ApplicationSettingsActivity.getInstance() returns a screen rather
		// than null while the dialog runs.
		Robolectric.buildActivity(ApplicationSettingsActivity.class).setup();
		open(false).accountsSetAlertDial();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Two account types are expected in the dialog's list.
		assertEquals(2, shadowOf(dialog).getAdapter().getCount());

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work queued on the main looper, so anything the button posted is done before
		// the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(AdobeIdActivationActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void doneWithLoginSetsTheUser() {
		AdobeIdActivationActivity a = open(false);
		((TextView) a.findViewById(R.id.adobe_id)).setText("reader@example.com");
		// Cleared first so the assertion below shows that doneWithLogin set it.
		Settings.hubNeedsReload = false;
		a.doneWithLogin(true);
		assertEquals("reader@example.com", Settings.user);
		// After a successful login, the user is the typed id and the password an empty string.
		assertEquals("", Settings.password);
		assertTrue(Settings.hubNeedsReload);
		assertEquals(app.getString(R.string.login_success), text(a, R.id.activate_result));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		a.doneWithLogin(false);
		// A failed login clears user, password and ssoid to null.
		assertNull(Settings.user);
		assertNull(Settings.password);
		assertNull(Settings.ssoid);
	}

	/**
	 * The body the test server returns; the saved file's length is compared with it.
	 */
	private static final byte[] ACSM = "<fulfillmentToken/>".getBytes();

	private static File downloaded() {
		// A link ending in book.acsm is saved under its last path segment inside Digital Editions,
		// as in TabControllerActivity.DownloadAndFullfill.
		return new File(Environment.getExternalStorageDirectory(), "Digital Editions/book.acsm");
	}

	@Test
	public void bookLinkWaitsForActivationThenIsFulfilled() throws Exception {
		try (TestServer server = new TestServer("application/vnd.adobe.adept+xml", ACSM)) {
			// The store host is only a path on the local server, so the link's last segment is
			// book.acsm.
			Uri link = Uri.parse(server.url("/drm.ebookstore.example/book.acsm"));
			Robolectric.buildActivity(TabControllerActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup();
			Intent wizard = shadowOf(app).getNextStartedActivity();
			assertTrue(wizard.getBooleanExtra(AdobeIdActivationActivity.ISWIZARD, false));
			// Without activation, the link is parked in Settings for the wizard to resume.
			assertEquals(link, Settings.passedUriForDrmResumeDld);
			assertTrue(Settings.comesFromExternalDrmBookDownloadingNoAdobe);

			activate(Robolectric.buildActivity(AdobeIdActivationActivity.class, wizard).setup().get(),
					"reader@example.com", "secret");
			// Activating in the wizard is expected to resume the parked link: the saved file holds
			// exactly the served bytes.
			assertEquals(ACSM.length, downloaded().length());
			// Fulfilment does not return 1 here, so the refused message is the last dialog. The
			// parked link is then cleared.
			assertEquals(app.getString(R.string.fulfilment_refused), dialogMessage());
			assertNull(Settings.passedUriForDrmResumeDld);
		}
	}

	@Test
	public void bookLinkWhileActivatedIsFulfilledAtOnce() throws Exception {
		NativeCalls.getNativeCalls().performActivation("reader@example.com", "secret");
		try (TestServer server = new TestServer("application/vnd.adobe.adept+xml", ACSM)) {
			Uri link = Uri.parse(server.url("/drm.ebookstore.example/book.acsm"));
			Robolectric.buildActivity(TabControllerActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup();
			// Already activated: TabControllerActivity downloads and fulfils within onCreate and
			// starts no wizard.
			assertNull(shadowOf(app).getNextStartedActivity());
			assertEquals(ACSM.length, downloaded().length());
			assertEquals(app.getString(R.string.fulfilment_refused), dialogMessage());
		}
	}
}
