/*
 * Checks the high-score screen, with Play driving taps and reading the drawn words. The tests
 * cover the local top ten read from preferences, the online list fetched through the scoreloop
 * score controller, and the network-error dialog.
 */
package com.belriren.egg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;

import com.scoreloop.client.android.core.controller.RequestController;
import com.scoreloop.client.android.core.controller.RequestControllerObserver;
import com.scoreloop.client.android.core.controller.ScoreController;
import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.Session;
import com.scoreloop.client.android.core.model.User;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ScoreTest {
	/**
	 * An observer that ignores every answer, for submissions made only to fill the online list.
	 */
	private static final RequestControllerObserver NO_ONE = new RequestControllerObserver() {
		@Override
		public void requestControllerDidFail(RequestController aRequestController, Exception anException) {
		}

		@Override
		public void requestControllerDidReceiveResponse(RequestController aRequestController) {
		}
	};

	@After
	public void close() {
		Play.closeAll();
	}

	@Test
	public void highScoreShowsTheLocalTopTenWithNamesCut() {
		Play.tap(Play.mainMenu(), 160, 240);
		ScoreActivity empty = Play.follow(ScoreActivity.class);
		Play.until("the local list", () -> Play.surface(empty).getPostedFrame() != null);
		// With nothing stored, the list draws a single apology line.
		assertEquals(Arrays.asList("Sorry, there is no score"), Play.words(empty));

		Play.prefs().edit().putString("scoreJsonStr", "{\"scoreArray\":[{\"userName\":\"Maximilian Egghead\",\"score\":900},"
				+ "{\"userName\":\"Ann\",\"score\":300}]}").commit();
		Play.tap(empty, 100, 110);
		// After the tap at (100, 110) the list reflects the stored scores. Names longer than 15
		// characters are cut, so "Maximilian Egghead" shows as "Maximilian Eggh".
		assertEquals(Arrays.asList("Maximilian Eggh", "900", "Ann", "300"), Play.words(empty));
	}

	@Test
	public void highScoreOpensOnSystemsThatRefuseWorldReadablePreferences() {
		Play.refuseWorldReadable();
		Play.tap(Play.mainMenu(), 160, 240);
		ScoreActivity scores = Play.follow(ScoreActivity.class);
		Play.until("the local list", () -> Play.surface(scores).getPostedFrame() != null);
	}

	@Test
	public void onlineListShowsTenRowsWithTheCurrentUserLast() {
		User rival = new User();
		rival.setLogin("Rival");
		for (int i = 0; i < 11; i++) {
			Score score = new Score(1000000.0 + i);
			new ScoreController(NO_ONE).submitScore(score);
			score.setUser(rival);
		}
		Session.getCurrentSession().getUser().setLogin("Me");
		new ScoreController(NO_ONE).submitScore(new Score(1000.0));

		ScoreActivity scores = Play.launch(ScoreActivity.class, null);
		Play.tap(scores, 200, 110);
		ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
		Play.until("the online list", () -> Play.words(scores).contains("Rival"));
		// The loading dialog opened by the tap must be gone once the rows appear.
		assertFalse(loading.isShowing());
		List<String> rows = Play.words(scores);
		// Twenty words are ten rows, each a name then a score. The rival rows come highest first,
		// and the current user's row is the tenth even though eleven scores rank above it.
		assertEquals(20, rows.size());
		assertEquals(Arrays.asList("Rival", "1000010", "Rival", "1000009"), rows.subList(0, 4));
		assertEquals("Rival", rows.get(16));
		assertEquals("Me", rows.get(18));
	}

	@Test
	public void dialogThreeIsTheNetworkError() {
		ScoreActivity scores = Play.launch(ScoreActivity.class, null);
		// Id 3 is DIALOG_ERROR_NETWORK in BaseActivity, whose dialog shows the network error
		// message.
		scores.showDialog(3);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(scores.getString(R.string.sl_error_message_network), shadowOf(dialog).getMessage().toString());
	}
}
