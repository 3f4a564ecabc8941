/*
 * Plays one background track in a loop for as long as this Android service lives, and takes
 * commands by broadcast. onCreate registers CommandReceiver for the action "toEggMusicService". It
 * then reads "voiceState" from the "eggSharedPreferences" file and starts the first player only
 * when that value is 0, which is also the default when the key is absent. Looping works by
 * re-creation: when a track ends, the completion listener releases the finished player and
 * startNewPlayer builds and starts a fresh one. onDestroy releases whatever player exists and
 * unregisters the receiver.
 */
package com.minefen.egg.audio;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.IBinder;

import com.belriren.egg.R;

public class BackgroundAudioService extends Service {
	/**
	 * Shared by the lifecycle methods, the completion listener and the receiver, and replaced on
	 * every loop. It is null when create failed, during a command 1 rebuild, and after onDestroy.
	 */
	private MediaPlayer bgPlayer;
	private CommandReceiver commandReceiver;
	private SharedPreferences eggPref;
	private OnCompletionListener completionListener;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("toEggMusicService");
		commandReceiver = new CommandReceiver();
		this.registerReceiver(commandReceiver, filter);
		
		eggPref = getSharedPreferences("eggSharedPreferences", MODE_PRIVATE);
		
		// MediaPlayer.create returns null on failure, so the null check below skips the listener
		// and playback; nothing plays until a command 1 arrives.
		bgPlayer = MediaPlayer.create(this, R.raw.eggb);
		completionListener = new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// The finished player is released before it is replaced, so each loop frees the
				// native resources of the previous player.
				bgPlayer.stop();
				bgPlayer.release();
				startNewPlayer(BackgroundAudioService.this);
			}
		};
		if (bgPlayer != null){
			bgPlayer.setOnCompletionListener(completionListener);
			// 0 表示声音开启
			if(eggPref.getInt("voiceState", 0) == 0)
				bgPlayer.start();
		}
	}
	
	/**
	 * Makes a new player of the track, which loops through completionListener, and starts it;
	 * nothing plays when the player can't be made.
	 */
	private void startNewPlayer(Context context) {
		bgPlayer = MediaPlayer.create(context, R.raw.eggb);
		if (bgPlayer != null) {
			bgPlayer.setOnCompletionListener(completionListener);
			// An exception from start is only printed, and the player stays assigned, so a later
			// command 1 or onDestroy still releases it.
			try {
				bgPlayer.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onDestroy() {
		if(bgPlayer != null) {
			bgPlayer.stop();
			bgPlayer.release();
			bgPlayer = null;
		}
		// This matches the registerReceiver call in onCreate; the receiver must be unregistered
		// before the service is torn down.
		this.unregisterReceiver(commandReceiver);
		super.onDestroy();
	}
	
	public class CommandReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra reads as -1, which matches no case, so such broadcasts are ignored.
			switch(intent.getIntExtra("command", -1)) {
			// Command 0 stops the player but keeps it, and a later command 1 releases it.
			case 0:
				if(bgPlayer != null)
					bgPlayer.stop();
				break;
			// Command 1 always drops any current player and builds a new one, so resuming starts
			// the track from its beginning.
			case 1:
				if(bgPlayer != null) {
					bgPlayer.release();
					bgPlayer = null;
				}
				if(bgPlayer == null) {
					startNewPlayer(context);
				} else 
					bgPlayer.start();
				break;
			}
		}
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}

	@Override
	public void onStart(Intent intent, int startId) {}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}
}
