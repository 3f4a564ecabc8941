package com.belriren.egg;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.EditText;

import com.minefen.egg.audio.BackgroundAudioService;
import com.minefen.egg.util.GameUtils;
import com.minefen.egg.view.GameStartView;

/**
 * Launcher: shows the logo, then the main menu, and opens every other screen from it.
 */
public class EggsStartActivity extends Activity {
	private GameStartView gameStartView;
	private SharedPreferences eggPref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gameStartView = new GameStartView(this);
		setContentView(gameStartView);
		eggPref = getSharedPreferences(GameUtils.EGG_PREF, Context.MODE_PRIVATE);
	}

	@Override
	protected void onPause() {
		gameStartView.setPause(true);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		gameStartView.setPause(false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			gameStartView.triggerTouch(event.getX(), event.getY());
		}
		return true;
	}

	/** Called from the draw thread once the logo has played. */
	public void startMusicService() {
		startService(new Intent(this, BackgroundAudioService.class));
	}

	/**
	 * Sends the voice state from before the flip as the service command: 0 (was on) stops the
	 * music, 1 (was off) restarts it.
	 */
	public void notifyPlayService(int voiceState) {
		Intent intent = new Intent(GameUtils.TO_SERVICE);
		intent.putExtra(GameUtils.SERVICE_COMMAND, voiceState);
		sendBroadcast(intent);
	}

	public void startEggMainActivity() {
		startActivity(new Intent(this, EggsMainActivity.class));
	}

	public void startScoreActivity() {
		startActivity(new Intent(this, ScoreActivity.class));
	}

	public void startHelpActivity() {
		startActivity(new Intent(this, HelpActivity.class));
	}

	/**
	 * Stores the name typed as the player's name; an empty entry keeps the stored one.
	 */
	public void inputNameDialog() {
		final EditText nameText = new EditText(this);
		nameText.setSingleLine(true);
		nameText.setText(eggPref.getString(GameUtils.USER_NAME, GameUtils.DEFAULT_USER_NAME));
		new AlertDialog.Builder(this)
				.setTitle(GameUtils.INPUT_DIALOG_TITLE)
				.setView(nameText)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						String name = nameText.getText().toString().trim();
						if (name.length() != 0) {
							eggPref.edit().putString(GameUtils.USER_NAME, name).commit();
						}
					}
				})
				.setNegativeButton("Cancel", null)
				.show();
	}

	public void quitDialog() {
		new AlertDialog.Builder(this)
				.setTitle(GameUtils.QUIT_GAME_TITLE)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						stopService(new Intent(EggsStartActivity.this, BackgroundAudioService.class));
						finish();
					}
				})
				.setNegativeButton("Cancel", null)
				.show();
	}
}
