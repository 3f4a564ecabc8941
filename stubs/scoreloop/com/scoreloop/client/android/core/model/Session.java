/*
 * Stand-in for the Scoreloop client library, which no package registry serves. It is not that
 * library: it holds only the members that this game calls, and its "server" is a leaderboard kept
 * in memory while the process runs. Requests are answered later on the main thread, as a network
 * client would answer them.
 */
package com.scoreloop.client.android.core.model;

/** The device's one session and its user. */
public class Session {
	private static final Session CURRENT = new Session();

	private final User user = new User();
	private boolean authenticated;

	public static Session getCurrentSession() {
		return CURRENT;
	}

	public User getUser() {
		return user;
	}

	public boolean isAuthenticated() {
		return authenticated;
	}

	/** Set when the server has accepted the user. */
	public void setAuthenticated(boolean authenticated) {
		this.authenticated = authenticated;
	}
}
