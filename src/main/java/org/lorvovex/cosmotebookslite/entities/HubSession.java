/*
 * Serializable set of session strings delivered through OnLoginCompleted, so a whole session can
 * be passed along or stored in one object.
 */
package org.lorvovex.cosmotebookslite.entities;

import java.io.Serializable;

public class HubSession implements Serializable {

	private static final long serialVersionUID = 1L;
	public String uri;
	public String remoteUser;
	public String token;
	public String basket;
	public String checkout;
	public String purchases;
	public String backendId;
	public String shopName;
}
