package com.facebook.android;

/**
 * Stand-in for the Facebook sign-in SDK, which is not served as a jar: the application only
 * creates it with its app id.
 */
public class Facebook {
	private final String appId;

	public Facebook(String appId) {
		this.appId = appId;
	}
}
