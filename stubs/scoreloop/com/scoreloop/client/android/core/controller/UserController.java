/*
 * Stand-in for the Scoreloop client library, which no package registry serves. It is not that
 * library: it holds only the members that this game calls, and its "server" is a leaderboard kept
 * in memory while the process runs. Requests are answered later on the main thread, as a network
 * client would answer them.
 */
package com.scoreloop.client.android.core.controller;

import com.scoreloop.client.android.core.model.Session;

public class UserController extends RequestController {
	public UserController(UserControllerObserver observer) {
		super(observer);
	}

	/** Sends the session's user to the server, which authenticates the session. */
	public void updateUser() {
		request(new Runnable() {
			@Override
			public void run() {
				Session.getCurrentSession().setAuthenticated(true);
			}
		});
	}
}
