/*
 * Stand-in for the Scoreloop client library, which no package registry serves. It is not that
 * library: it holds only the members that this game calls, and its "server" is a leaderboard kept
 * in memory while the process runs. Requests are answered later on the main thread, as a network
 * client would answer them.
 */
package com.scoreloop.client.android.core.controller;

import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.Session;

public class ScoreController extends RequestController {
	public ScoreController(RequestControllerObserver observer) {
		super(observer);
	}

	/** Submits the score as the session's current user. */
	public void submitScore(final Score score) {
		score.setUser(Session.getCurrentSession().getUser());
		request(new Runnable() {
			@Override
			public void run() {
				Leaderboard.add(score);
			}
		});
	}
}
