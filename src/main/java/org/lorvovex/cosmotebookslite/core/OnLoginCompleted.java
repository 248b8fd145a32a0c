/*
 * Callback that receives the HubSession produced when a login finishes.
 */
package org.lorvovex.cosmotebookslite.core;

import org.lorvovex.cosmotebookslite.entities.HubSession;

public interface OnLoginCompleted {
	void onLoginCompleted(HubSession session);
}
