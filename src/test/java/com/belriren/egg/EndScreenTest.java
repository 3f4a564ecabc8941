/*
 * Drives the end screen through Play. Each test launches it with the outcome extras a round would
 * send, waits for its drawn words and taps its buttons. It then checks the text, the next screen,
 * the stored difficulty or the online list that follows.
 */
package com.belriren.egg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.minefen.egg.util.GameUtils;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EndScreenTest {
	@After
	public void close() {
		Play.closeAll();
	}

	static EggsEndActivity endScreen(int type, int score, int life, int difficulty) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EggsEndActivity.class);
		intent.putExtra(GameUtils.GAME_END_TYPE, type);
		intent.putExtra(GameUtils.SCORE, score);
		intent.putExtra(GameUtils.LIFE, life);
		intent.putExtra(GameUtils.DIFFICULTY, difficulty);
		EggsEndActivity end = Play.launch(EggsEndActivity.class, intent);
		// The submit label is drawn as part of the end screen's frame, so its presence means that
		// frame has been posted and its words can be read.
		Play.until("the score screen", () -> Play.words(end).contains(GameUtils.SUBMIT));
		return end;
	}

	@Test
	public void showsTheTotalAndTheButtonsOfTheOutcome() {
		List<String> victory = Play.words(endScreen(GameUtils.GAME_VICTORY, 500, 3, GameUtils.HARD));
		// The expected totals fit (score + 200 per life) × difficulty factor: (500 + 3 × 200) ×
		// 1.5 = 1650. A loss at the simple level with no lives left keeps 500.
		assertTrue(victory.toString(), victory.contains("Total =   1650"));
		assertTrue(victory.contains("Difficulty =   1.5"));
		assertTrue(victory.contains(GameUtils.REPLAY) && victory.contains(GameUtils.NEXT));

		List<String> over = Play.words(endScreen(GameUtils.GAME_OVER, 500, 0, GameUtils.SIMPLE));
		assertTrue(over.contains("Total =   500"));
		assertTrue(over.contains(GameUtils.REPLAY));
		// Only a victory offers the next-level button.
		assertFalse(over.contains(GameUtils.NEXT));
	}

	@Test
	public void retryStartsANewRound() {
		EggsEndActivity end = endScreen(GameUtils.GAME_OVER, 100, 0, GameUtils.SIMPLE);
		Play.tap(end, 160, 335);
		assertTrue(end.isFinishing());
		Play.follow(EggsMainActivity.class);
	}

	@Test
	public void nextRaisesTheDifficultyUntilGodLike() {
		// The preference is seeded to match the extra, since the test reads the raised level back
		// from the preferences.
		Play.prefs().edit().putInt("gameDifficulty", GameUtils.MIDDLE).commit();
		EggsEndActivity end = endScreen(GameUtils.GAME_VICTORY, 100, 5, GameUtils.MIDDLE);
		Play.tap(end, 160, 435);
		assertEquals(GameUtils.HARD, Play.prefs().getInt("gameDifficulty", 0));
		Play.follow(EggsMainActivity.class);

		Play.prefs().edit().putInt("gameDifficulty", GameUtils.NIGHTMARE).commit();
		EggsEndActivity top = endScreen(GameUtils.GAME_VICTORY, 100, 5, GameUtils.NIGHTMARE);
		Play.tap(top, 160, 435);
		// At the top level Next only shows a message. The screen stays open and the stored level
		// is unchanged.
		assertEquals(GameUtils.HIGHEST_DIFFICULT_MESSAGE,
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(top.isFinishing());
		assertEquals(GameUtils.NIGHTMARE, Play.prefs().getInt("gameDifficulty", 0));
	}

	@Test
	public void submitSendsTheTotalUnderThePlayersName() {
		Play.prefs().edit().putString("userName", "Zed").commit();
		EggsEndActivity end = endScreen(GameUtils.GAME_OVER, 700, 2, GameUtils.MIDDLE);
		Play.tap(end, 160, 385);
		Play.until("the answer", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(end.getString(R.string.score_submit_success), ShadowToast.getTextOfLatestToast());

		ScoreActivity scores = Play.launch(ScoreActivity.class, null);
		Play.tap(scores, 200, 110);
		Play.until("the online list", () -> Play.words(scores).contains("1320"));
		List<String> rows = Play.words(scores);
		// An online row puts the name just before its score, and 1320 is this round's total as the
		// end screen computes it.
		assertEquals("Zed", rows.get(rows.indexOf("1320") - 1));
	}
}
