/*
 * Plays rounds through Play and reads or sets the game view's private fields by reflection. Tests
 * pin the baskets with hold and set fields such as the level count, score or lives. They then tap
 * to jump and wait while the view's own thread runs until the egg lands or falls, or the round
 * ends. The checks cover scoring, level counting, the cup, stars, clouds, lives, the local top
 * ten, sounds, pause and the back key.
 */
package com.belriren.egg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;

import com.minefen.egg.model.Award;
import com.minefen.egg.model.Basket;
import com.minefen.egg.model.Cloud;
import com.minefen.egg.model.Egg;
import com.minefen.egg.util.GameUtils;
import com.minefen.egg.view.EggsView;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class RoundTest {
	@After
	public void close() {
		Play.closeAll();
	}

	@Test
	public void playOpensARoundAndATouchLiftsTheEgg() {
		// The tap at (160, 160) hits PLAY on the main menu. Inside a round any tap makes the egg
		// jump, so (10, 10) is used throughout.
		Play.tap(Play.mainMenu(), 160, 160);
		EggsMainActivity round = Play.follow(EggsMainActivity.class);
		Egg egg = egg(round);
		float inBasket = egg.getY();
		Play.tap(round, 10, 10);
		Play.until("the egg to rise", () -> egg.getY() < inBasket - 50);
	}

	@Test
	public void landingHigherScoresAHundredMovesTheBasketsDownAndBringsTheCup() {
		EggsMainActivity round = Play.launch(EggsMainActivity.class, null);
		EggsView view = (EggsView) Play.view(round);
		List<Basket> baskets = baskets(round);
		// Lining the middle basket up under the egg makes the jump land in it.
		hold(baskets, true);
		// At level count 7 one landing should give 8, which stays short of the victory that
		// reachingTheLastLevelIsAVictory triggers from 9.
		ReflectionHelpers.setField(view, "levelCount", 7);
		Play.tap(round, 10, 10);
		Play.until("the landing", () -> egg(round).getWhichBasket() == baskets.get(1));
		Play.until("the score", () -> score(round) == 100);
		assertEquals(8, (int) ReflectionHelpers.getField(view, "levelCount"));
		Play.until("the cup", () -> baskets(round).get(0).getType() == Basket.Type.CUP);
		assertTrue(egg(round).getWhichBasket().getY() > 300);
	}

	@Test
	public void aStarCaughtOnTheWayUpScoresItsValue() {
		EggsMainActivity round = Play.launch(EggsMainActivity.class, null);
		List<Basket> baskets = baskets(round);
		hold(baskets, false);
		Award star = new Award(round.getResources());
		star.setType(2);
		// The star sits 60 pixels above the egg and 2 pixels to its side, in the path of a
		// straight jump. hold keeps the other baskets out of reach.
		star.setX(egg(round).getX() + 2);
		star.setY(egg(round).getY() - 60);
		List<Award> awards = ReflectionHelpers.getField(Play.view(round), "awardBuffer");
		awards.add(star);
		Play.tap(round, 10, 10);
		Play.until("the star caught", star::isMeetEgg);
		// A type-2 star is worth 30, and with no landing nothing else adds to the score.
		assertEquals(30, score(round));
	}

	@Test
	public void oneBasketInTenIsASuperBasket() {
		EggsMainActivity round = Play.launch(EggsMainActivity.class, null);
		int supers = 0;
		for (int i = 0; i < 300; i++) {
			Basket basket = ReflectionHelpers.callInstanceMethod(Play.view(round), "basketGenerate");
			if (basket.getType() == Basket.Type.SUPER) {
				supers++;
			}
		}
		// 300 draws at one in ten expect 30 supers. The bounds of 10 to 60 leave room for chance,
		// while a rate such as one in four (about 75) would fail.
		assertTrue("super baskets: " + supers, 10 <= supers && supers <= 60);
	}

	@Test
	public void cloudsDriftDownAcrossTheSky() {
		Play.prefs().edit().putInt("gameDifficulty", GameUtils.NIGHTMARE).commit();
		EggsMainActivity round = Play.launch(EggsMainActivity.class, null);
		List<Cloud> clouds = ReflectionHelpers.getField(Play.view(round), "cloudBuffer");
		Play.until("a cloud", () -> !clouds.isEmpty());
		Cloud cloud = clouds.get(0);
		float x = cloud.getX();
		float y = cloud.getY();
		Play.until("the cloud to drift", () -> cloud.getY() >= y + 3);
		// A cloud drifting left must end at a smaller x and one drifting right at an equal or
		// larger x, while its y has grown by at least 3.
		assertEquals(cloud.getOrientation() == Cloud.Orientation.TO_LEFT, cloud.getX() < x);
	}

	@Test
	public void aFallCostsALifeAndTheLastOneStoresTheTotalAndOpensTheEndScreen() throws JSONException {
		Play.prefs().edit().putInt("gameDifficulty", GameUtils.HARD).putString("userName", "Ann").commit();
		EggsMainActivity round = Play.launch(EggsMainActivity.class, null);
		List<Basket> baskets = baskets(round);
		hold(baskets, false);
		Egg egg = egg(round);
		// With two lives, the first fall leaves 1 and puts the egg back in its basket, and the
		// second fall ends the round.
		egg.setLife(2);
		ReflectionHelpers.setField(Play.view(round), "score", 450);
		Play.tap(round, 10, 10);
		Play.until("a life lost", () -> egg.getLife() == 1);
		// The egg rests 25 pixels above its basket's y, so this waits for the reset before the
		// second jump.
		Play.until("the egg back in its basket", () -> egg.getY() == baskets.get(2).getY() - 25);
		Play.tap(round, 10, 10);
		Play.until("the round to end", round::isFinishing);

		Intent end = Play.follow(EggsEndActivity.class).getIntent();
		assertEquals(GameUtils.GAME_OVER, end.getIntExtra(GameUtils.GAME_END_TYPE, -1));
		// The end screen gets the raw score of 450, but the stored entry holds the total of 450 ×
		// 1.5 = 675 for the hard level with no lives left.
		assertEquals(450, end.getIntExtra(GameUtils.SCORE, -1));
		assertEquals(0, end.getIntExtra(GameUtils.LIFE, -1));
		assertEquals(GameUtils.HARD, end.getIntExtra(GameUtils.DIFFICULTY, -1));
		JSONObject stored = new JSONObject(Play.prefs().getString("scoreJsonStr", null)).getJSONArray("scoreArray").getJSONObject(0);
		assertEquals("Ann", stored.getString("userName"));
		assertEquals(675, stored.getInt("score"));
	}

	@Test
	public void everyJumpSoundIsReleasedWhenItEnds() {
		List<MediaPlayer> sounds = new CopyOnWriteArrayList<>();
		// Every MediaPlayer created during the test is recorded so each one can be checked after
		// the jumps.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(player));
		EggsMainActivity round = Play.launch(EggsMainActivity.class, null);
		hold(baskets(round), false);
		Play.tap(round, 10, 10);
		// A round starts with five lives, so 4 means the first fall has been counted.
		Play.until("a life lost", () -> egg(round).getLife() == 4);
		Play.tap(round, 10, 10);
		Play.until("the second jump's sound", () -> sounds.size() == 2);
		// A second of main-looper time lets completion callbacks run. Each recorded player must
		// then be in the END state, that is, released.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		for (MediaPlayer sound : sounds) {
			assertEquals(ShadowMediaPlayer.State.END, shadowOf(sound).getState());
		}
	}

	@Test
	public void aRoundAndItsEndRunOnSystemsThatRefuseWorldReadablePreferences() {
		// Raising the target SDK makes world-readable preferences throw, and both the round and
		// the end screen's submit must still work.
		Play.refuseWorldReadable();
		EggsMainActivity round = Play.launch(EggsMainActivity.class, null);
		Play.until("a frame", () -> Play.surface(round).getPostedFrame() != null);
		Play.tap(EndScreenTest.endScreen(GameUtils.GAME_OVER, 100, 0, GameUtils.SIMPLE), 160, 385);
		Play.until("the answer", () -> ShadowToast.getTextOfLatestToast() != null);
	}

	@Test
	public void reachingTheLastLevelIsAVictory() {
		EggsMainActivity round = Play.launch(EggsMainActivity.class, null);
		List<Basket> baskets = baskets(round);
		hold(baskets, true);
		ReflectionHelpers.setField(Play.view(round), "levelCount", 9);
		Play.tap(round, 10, 10);
		Play.until("the round to end", round::isFinishing);
		// The game thread has stopped by the time the activity finishes.
		assertFalse(gameThread(round).isAlive());
		Intent end = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(GameUtils.GAME_VICTORY, end.getIntExtra(GameUtils.GAME_END_TYPE, -1));
		assertEquals(5, end.getIntExtra(GameUtils.LIFE, -1));
	}

	@Test
	public void localTopTenKeepsOrderAndDropsTheEleventh() throws JSONException {
		JSONArray ten = new JSONArray();
		for (int i = 10; i >= 1; i--) {
			ten.put(new JSONObject().put("userName", "p" + i).put("score", i * 100));
		}
		Play.prefs().edit().putString("scoreJsonStr", new JSONObject().put("scoreArray", ten).toString()).commit();
		EggsMainActivity round = Play.launch(EggsMainActivity.class, null);
		// The new 500 goes in ahead of p5's equal 500, at index 5 under the default name, and
		// pushes 100 off the end. Then 50 is below every entry and is not kept, so the last score
		// stays 200.
		insertScore(round, 500);
		insertScore(round, 50);
		JSONArray list = new JSONObject(Play.prefs().getString("scoreJsonStr", null)).getJSONArray("scoreArray");
		assertEquals(10, list.length());
		assertEquals("default", list.getJSONObject(5).getString("userName"));
		assertEquals("p5", list.getJSONObject(6).getString("userName"));
		assertEquals(200, list.getJSONObject(9).getInt("score"));
	}

	@Test
	public void pauseStopsTheDrawLoopAndBackReturnsToTheMenu() {
		EggsMainActivity round = Play.launch(EggsMainActivity.class, null);
		Play.until("a frame", () -> Play.surface(round).getPostedFrame() != null);
		// After pausing, the posted frame must still be the same object 300 ms later, which shows
		// that nothing was drawn. Resuming must post a new frame.
		Play.controller(round).pause();
		Play.pause(100);
		Object paused = Play.surface(round).getPostedFrame();
		Play.pause(300);
		assertTrue(paused == Play.surface(round).getPostedFrame());
		Play.controller(round).resume();
		Play.until("frames again", () -> Play.surface(round).getPostedFrame() != paused);

		round.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(round.isFinishing());
		assertFalse(gameThread(round).isAlive());
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	private static void insertScore(EggsMainActivity round, int score) {
		ReflectionHelpers.callInstanceMethod(Play.view(round), "insertScore", ClassParameter.from(int.class, score));
	}

	private static Egg egg(EggsMainActivity round) {
		return ReflectionHelpers.getField(Play.view(round), "egg");
	}

	private static Thread gameThread(EggsMainActivity round) {
		return ReflectionHelpers.getField(Play.view(round), "gameThread");
	}

	private static List<Basket> baskets(EggsMainActivity round) {
		return ReflectionHelpers.getField(Play.view(round), "basketBuffer");
	}

	private static int score(EggsMainActivity round) {
		return ReflectionHelpers.getField(Play.view(round), "score");
	}

	/**
	 * Holds the baskets still and common, the top one away from the egg's and the middle one
	 * under the egg or away from it, so that a jump lands where the test says.
	 */
	private static void hold(List<Basket> baskets, boolean landInTheMiddle) {
		for (Basket basket : baskets) {
			basket.setMoveSpeed(0);
			basket.setType(Basket.Type.COMMON);
		}
		float eggX = baskets.get(2).getX();
		// With the egg's basket at x = 150 the other baskets go to 0, and with it at x = 60 they
		// go to 200.
		float away = eggX > 100 ? 0 : 200;
		baskets.get(0).setX(away);
		baskets.get(1).setX(landInTheMiddle ? eggX : away);
		Play.pause(100);
	}
}
