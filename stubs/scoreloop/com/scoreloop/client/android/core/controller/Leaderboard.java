/*
 * Stand-in for the Scoreloop client library, which no package registry serves. It is not that
 * library: it holds only the members that this game calls, and its "server" is a leaderboard kept
 * in memory while the process runs. Requests are answered later on the main thread, as a network
 * client would answer them.
 */
package com.scoreloop.client.android.core.controller;

import com.scoreloop.client.android.core.model.Range;
import com.scoreloop.client.android.core.model.Score;

import java.util.ArrayList;
import java.util.List;

/** The stand-in's server side: every score submitted in this process, best first. */
final class Leaderboard {
	private static final List<Score> SCORES = new ArrayList<Score>();

	private Leaderboard() {
	}

	/** An equal score goes after the ones already there. */
	static synchronized void add(Score score) {
		int i = 0;
		while (i < SCORES.size() && SCORES.get(i).getResult() >= score.getResult()) {
			i++;
		}
		SCORES.add(i, score);
	}

	static synchronized List<Score> page(Range range) {
		int from = Math.min(range.getLocation(), SCORES.size());
		int to = Math.min(from + range.getLength(), SCORES.size());
		return new ArrayList<Score>(SCORES.subList(from, to));
	}
}
