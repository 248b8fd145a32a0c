/*
 * Lazily builds one shared instance over an RMSDKActions made from the application's resources. It
 * turns the library's integer results into the status texts the screens show.
 */
package gr.myebooks.android.reader;

import com.tallelor.android.DigiBooksApplication;

import org.lorvovex.cosmotebookslite.core.RMSDKActions;

/**
 * The activation calls of the screens, over one shared RMSDKActions.
 */
public class NativeCalls {
	public static final String ACTIVATED = "Device Activated Successfully";
	public static final String DEACTIVATED = "Device Deactivated Successfully.";
	private static NativeCalls nativeCalls;
	private final RMSDKActions actions;

	private NativeCalls(RMSDKActions actions) {
		this.actions = actions;
	}

	/**
	 * Synchronized so that two first callers can't build two instances.
	 */
	public static synchronized NativeCalls getNativeCalls() {
		if (nativeCalls == null)
			nativeCalls = new NativeCalls(new RMSDKActions(DigiBooksApplication.getInstance().getResources()));
		return nativeCalls;
	}

	public boolean isActivated() {
		return actions.isActivated();
	}

	/**
	 * The two activations differ only in the auth provider string passed on.
	 */
	public String performActivation(String id, String password) {
		return activate(id, password, "AdobeID");
	}

	public String performCosmoteActivation(String id, String password) {
		return activate(id, password, "Cosmote");
	}

	private String activate(String id, String password, String authProvider) {
		// Only 1 counts as success; 0 or any other value gives the failure text.
		return actions.activateDevice(id, password, authProvider) == 1 ? ACTIVATED
				: "Device Activation Failed";
	}

	/**
	 * DEACTIVATED ends with a period and ACTIVATED does not; the tests compare these texts
	 * exactly.
	 */
	public String performDeactivation() {
		return actions.deactivateDevice() == 1 ? DEACTIVATED : "Device Deactivation Failed";
	}
}
