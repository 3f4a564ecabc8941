/*
 * Stand-in for the Scoreloop client library, which no package registry serves. It is not that
 * library: it holds only the members that this game calls, and its "server" is a leaderboard kept
 * in memory while the process runs. Requests are answered later on the main thread, as a network
 * client would answer them.
 */
package com.scoreloop.client.android.core.controller;

import com.scoreloop.client.android.core.model.Range;
import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.SearchList;
import com.scoreloop.client.android.core.model.User;

import java.util.ArrayList;
import java.util.List;

/** Loads a page of the leaderboard. */
public class ScoresController extends RequestController {
	private SearchList searchList;
	private Range range;
	private List<Score> scores = new ArrayList<Score>();

	public ScoresController(RequestControllerObserver observer) {
		super(observer);
	}

	public SearchList getGlobalSearchList() {
		return SearchList.GLOBAL;
	}

	public void setSearchList(SearchList searchList) {
		this.searchList = searchList;
	}

	public void setRange(Range range) {
		this.range = range;
	}

	/**
	 * Loads the range of the search list on behalf of the user. The search list and range are
	 * read when the request is answered; a request without them, or without a user, fails.
	 */
	public void loadRangeForUser(final User user) {
		request(new Runnable() {
			@Override
			public void run() {
				if (user == null || searchList == null || range == null) {
					throw new IllegalStateException("a load needs a user, a search list and a range");
				}
				scores = Leaderboard.page(range);
			}
		});
	}

	/** The scores of the last load, best first; the caller may rearrange them. */
	public List<Score> getScores() {
		return scores;
	}
}
