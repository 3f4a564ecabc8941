/*
 * Stand-in for the Scoreloop client library, which no package registry serves. It is not that
 * library: it holds only the members that this game calls, and its "server" is a leaderboard kept
 * in memory while the process runs. Requests are answered later on the main thread, as a network
 * client would answer them.
 */
package com.scoreloop.client.android.core.model;

/** A page of the leaderboard: length ranks from location (0 is the best). */
public class Range {
	private final int location;
	private final int length;

	public Range(int location, int length) {
		this.location = location;
		this.length = length;
	}

	public int getLocation() {
		return location;
	}

	public int getLength() {
		return length;
	}
}
