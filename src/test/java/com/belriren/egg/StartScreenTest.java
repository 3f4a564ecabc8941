/*
 * Drives the start activity under Robolectric by tapping screen points at x 160. It then checks
 * what the app leaves behind: menu words, preference values, broadcasts to the music service,
 * dialogs, and started or stopped services and activities. The shadow application's queues of
 * started activities, services and broadcasts are shared by every check in a test, and
 * Play.closeAll runs after each test, even a failing one.
 */
package com.belriren.egg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import com.minefen.egg.audio.BackgroundAudioService;
import com.minefen.egg.util.GameUtils;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {
	/**
	 * Its getNext calls take entries off a queue, so each check sees only what earlier checks have
	 * not read.
	 */
	private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

	@After
	public void close() {
		Play.closeAll();
	}

	@Test
	public void logoPlaysIntoMainMenuAndStartsTheMusic() {
		EggsStartActivity start = Play.mainMenu();
		assertEquals(Arrays.asList("PLAY", "OPTION", "HIGH SCORE", "HELP", "QUIT"), Play.words(start));
		// The first service started must be the music one, so the music starts along with the
		// menu.
		Intent music = app.getNextStartedService();
		assertEquals(BackgroundAudioService.class.getName(), music.getComponent().getClassName());
	}

	@Test
	public void touchesDuringTheLogoAreIgnored() {
		Play.tap(Play.launch(EggsStartActivity.class, null), 160, 160);
		// Null means the tap started no activity at all.
		assertEquals(null, app.getNextStartedActivity());
	}

	@Test
	public void optionsReachThePreferencesAndTheMusicService() {
		// Opened once: at target 8 each opening reloads a file not yet written, and a reload can
		// drop the draw thread's first commit.
		SharedPreferences prefs = Play.prefs();
		EggsStartActivity start = Play.mainMenu();
		// The same y picks different items in different menus, so each menu change is confirmed by
		// its words before the next tap.
		Play.tap(start, 160, 200);
		Play.until("the option menu", () -> Play.words(start).contains("PLAYER"));

		Play.tap(start, 160, 265);
		Play.until("the difficulty menu", () -> Play.words(start).contains("GOD-LIKE"));
		Play.tap(start, 160, 265);
		// Read through Play.until, unlike the voice state below, which is asserted straight after
		// its tap.
		Play.until("HARD stored", () -> prefs.getInt("gameDifficulty", 0) == GameUtils.HARD);
		Play.until("back in the option menu", () -> Play.words(start).contains("PLAYER"));

		// Each tap flips voiceState and broadcasts a command: first to 1 with command 0, then back
		// to 0 with command 1.
		Play.tap(start, 160, 215);
		assertEquals(1, Play.prefs().getInt("voiceState", 0));
		Intent stop = lastBroadcast();
		assertEquals(GameUtils.TO_SERVICE, stop.getAction());
		assertEquals(0, stop.getIntExtra(GameUtils.SERVICE_COMMAND, -1));
		Play.tap(start, 160, 215);
		assertEquals(0, Play.prefs().getInt("voiceState", 1));
		assertEquals(1, lastBroadcast().getIntExtra(GameUtils.SERVICE_COMMAND, -1));

		// A name of only spaces must not be stored as typed; since the lookup falls back to the
		// default name, the check passes whether nothing or the default was stored.
		enterName(start, "  ");
		assertEquals(GameUtils.DEFAULT_USER_NAME, Play.prefs().getString("userName", GameUtils.DEFAULT_USER_NAME));
		enterName(start, "Ann");
		assertEquals("Ann", Play.prefs().getString("userName", null));

		Play.tap(start, 160, 315);
		Play.until("the main menu again", () -> Play.words(start).contains("QUIT"));
	}

	@Test
	public void helpShowsTheHelpMessage() {
		Play.tap(Play.mainMenu(), 160, 280);
		HelpActivity help = Play.follow(HelpActivity.class);
		assertEquals(GameUtils.HELP_MESSAGE, ((TextView) help.findViewById(R.id.help_text)).getText().toString());
	}

	@Test
	public void quitAsksFirstThenStopsTheMusicAndCloses() {
		EggsStartActivity start = Play.mainMenu();
		// The first quit is cancelled: the activity keeps running and no service stop is recorded.
		Play.tap(start, 160, 320);
		AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(GameUtils.QUIT_GAME_TITLE, shadowOf(quit).getTitle().toString());
		Play.press(quit, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(start.isFinishing());
		assertEquals(null, app.getNextStoppedService());

		Play.tap(start, 160, 320);
		Play.press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(start.isFinishing());
		assertEquals(BackgroundAudioService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
	}

	/**
	 * The newest of all broadcasts sent so far; an empty list makes get(-1) throw.
	 */
	private Intent lastBroadcast() {
		List<Intent> sent = app.getBroadcastIntents();
		return sent.get(sent.size() - 1);
	}

	/**
	 * The dialog's view is cast to EditText, so a dialog built another way fails with
	 * ClassCastException.
	 */
	private void enterName(EggsStartActivity start, String name) {
		Play.tap(start, 160, 165);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(GameUtils.INPUT_DIALOG_TITLE, shadowOf(dialog).getTitle().toString());
		((EditText) shadowOf(dialog).getView()).setText(name);
		Play.press(dialog, DialogInterface.BUTTON_POSITIVE);
	}
}
