/*
 * Stand-in for the Scoreloop client library, which no package registry serves. It is not that
 * library: it holds only the members that this game calls, and its "server" is a leaderboard kept
 * in memory while the process runs. Requests are answered later on the main thread, as a network
 * client would answer them.
 */
package com.scoreloop.client.android.core.model;

/** Which scores a load searches; the stand-in has one list, the global one. */
public class SearchList {
	public static final SearchList GLOBAL = new SearchList();

	private SearchList() {
	}
}
