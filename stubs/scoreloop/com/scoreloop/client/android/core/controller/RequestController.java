/*
 * Stand-in for the Scoreloop client library, which no package registry serves. It is not that
 * library: it holds only the members that this game calls, and its "server" is a leaderboard kept
 * in memory while the process runs. Requests are answered later on the main thread, as a network
 * client would answer them.
 */
package com.scoreloop.client.android.core.controller;

import android.os.Handler;
import android.os.Looper;

/** Runs a request's work later on the main thread and tells the observer how it went. */
public abstract class RequestController {
	private final RequestControllerObserver observer;

	protected RequestController(RequestControllerObserver observer) {
		this.observer = observer;
	}

	protected void request(final Runnable work) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					work.run();
				} catch (RuntimeException e) {
					observer.requestControllerDidFail(RequestController.this, e);
					return;
				}
				observer.requestControllerDidReceiveResponse(RequestController.this);
			}
		});
	}
}
