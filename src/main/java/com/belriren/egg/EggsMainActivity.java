/*
 * Runs one round in a full-screen game view and passes it pause state and taps. When the view
 * reports the round's outcome through startEggsEndActivity, the activity moves on to the end
 * screen.
 */
package com.belriren.egg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.minefen.egg.util.GameUtils;
import com.minefen.egg.view.EggsView;

/**
 * Hosts one round of the game.
 */
public class EggsMainActivity extends Activity {
	private EggsView eggsView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		eggsView = new EggsView(this);
		setContentView(eggsView);
	}

	@Override
	protected void onPause() {
		// Pausing the view first stops its drawing before the activity leaves the foreground.
		eggsView.setPause(true);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		eggsView.setPause(false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			eggsView.triggerTouch(event.getX(), event.getY());
		}
		return true;
	}

	/** The back key stops the round and returns to the menu. */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// gameBack runs before finish so the view can stop its round. No new screen is
			// started.
			eggsView.gameBack();
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** Opens the end screen with the round's outcome and closes the round. */
	public void startEggsEndActivity(int gameEndType, int score, int life, int difficulty) {
		Intent intent = new Intent(this, EggsEndActivity.class);
		intent.putExtra(GameUtils.GAME_END_TYPE, gameEndType);
		intent.putExtra(GameUtils.SCORE, score);
		intent.putExtra(GameUtils.LIFE, life);
		intent.putExtra(GameUtils.DIFFICULTY, difficulty);
		startActivity(intent);
		// Finishing here keeps the back key on the end screen from returning to a round that is
		// over.
		finish();
	}
}
