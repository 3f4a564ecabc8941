/*
 * Builds the music service directly and checks, through its private player field, that it loops,
 * obeys broadcast commands and respects the stored voice state. Each command is sent as a
 * broadcast, and the main looper is drained before the player is read.
 */
package com.minefen.egg.audio;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BackgroundAudioServiceTest {
	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void playsInALoopAndObeysItsCommands() {
		BackgroundAudioService service = Robolectric.buildService(BackgroundAudioService.class).create().get();
		MediaPlayer first = player(service);
		assertTrue(first.isPlaying());
		// A second of main-looper time lets the clip end; a different player that is playing shows
		// the loop starts over with a fresh instance.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNotSame(first, player(service));
		assertTrue(player(service).isPlaying());

		command(0);
		assertFalse(player(service).isPlaying());
		// Commands other than 0 and 1 change nothing: the player stays stopped here, and below,
		// command 3 keeps the same playing instance.
		command(7);
		command(-1);
		assertFalse(player(service).isPlaying());
		MediaPlayer stopped = player(service);
		command(1);
		assertNotSame(stopped, player(service));
		assertTrue(player(service).isPlaying());
		MediaPlayer playing = player(service);
		command(3);
		assertSame(playing, player(service));
	}

	@Test
	public void staysSilentWhenTheVoiceIsOff() {
		// voiceState 1 means silent, the value the start screen's first voice tap stores.
		app.getSharedPreferences("eggSharedPreferences", Context.MODE_PRIVATE).edit().putInt("voiceState", 1).commit();
		BackgroundAudioService service = Robolectric.buildService(BackgroundAudioService.class).create().get();
		assertFalse(player(service).isPlaying());
	}

	@Test
	public void playsOnSystemsThatRefuseWorldReadablePreferences() {
		// From N on, world-readable preference files are refused, and the service must still play.
		app.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N;
		BackgroundAudioService service = Robolectric.buildService(BackgroundAudioService.class).create().get();
		assertTrue(player(service).isPlaying());
	}

	private void command(int command) {
		app.sendBroadcast(new Intent("toEggMusicService").putExtra("command", command));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Reads the private field by name, so renaming bgPlayer breaks these tests.
	 */
	private static MediaPlayer player(BackgroundAudioService service) {
		return ReflectionHelpers.getField(service, "bgPlayer");
	}
}
