/*
 * Hosts the end-of-round view in a full-screen surface and passes it lifecycle and touch input.
 * The view calls back into gameStart to replay and into submitScore to post the total to the
 * online leaderboard.
 */
package com.belriren.egg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.Toast;

import com.minefen.egg.util.GameUtils;
import com.minefen.egg.view.GameEndView;
import com.scoreloop.client.android.core.controller.RequestController;
import com.scoreloop.client.android.core.controller.RequestControllerObserver;
import com.scoreloop.client.android.core.controller.ScoreController;
import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.Session;

/**
 * Shows the outcome of a round, whose type, score, life and difficulty come as intent extras.
 */
public class EggsEndActivity extends Activity {
	private GameEndView gameEndView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gameEndView = new GameEndView(this);
		setContentView(gameEndView);
	}

	@Override
	protected void onPause() {
		// The view is paused before the activity itself pauses, and it is unpaused only after the
		// activity has resumed.
		gameEndView.setPause(true);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		gameEndView.setPause(false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the first contact of a gesture counts as a tap. Moves and lifts are swallowed by
		// returning true.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			gameEndView.triggerTouch(event.getX(), event.getY());
		}
		return true;
	}

	/** Opens a new round and closes the end screen. */
	public void gameStart() {
		startActivity(new Intent(this, EggsMainActivity.class));
		finish();
	}

	/** Submits the total to the online leaderboard under the player's name. */
	public void submitScore(int total) {
		String userName = getSharedPreferences(GameUtils.EGG_PREF, Context.MODE_PRIVATE)
				.getString(GameUtils.USER_NAME, GameUtils.DEFAULT_USER_NAME);
		// The stored name, or the default when none was saved, becomes the session user's login
		// before the request, so the score is filed under that name.
		Session.getCurrentSession().getUser().setLogin(userName);
		new ScoreController(new RequestControllerObserver() {
			@Override
			public void requestControllerDidFail(RequestController aRequestController, Exception anException) {
				// Both callbacks only show a toast, and nothing is retried.
				Toast.makeText(EggsEndActivity.this, R.string.score_submit_fail, Toast.LENGTH_LONG).show();
			}

			@Override
			public void requestControllerDidReceiveResponse(RequestController aRequestController) {
				Toast.makeText(EggsEndActivity.this, R.string.score_submit_success, Toast.LENGTH_LONG).show();
			}
		}).submitScore(new Score((double) total));
	}
}
