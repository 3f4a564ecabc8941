package com.belriren.egg;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;

import device.ShadowDisplaySurface;

/** Plays the game as a person would: starts screens, taps them and reads what they draw. */
final class Play {
	private Play() {
	}

	private static final Map<Activity, ActivityController<?>> OPEN = new LinkedHashMap<>();

	static <T extends Activity> T launch(Class<T> screen, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		OPEN.put(controller.get(), controller);
		return controller.get();
	}

	static ActivityController<?> controller(Activity screen) {
		return OPEN.get(screen);
	}

	/** Leaves every screen as the device does: paused, then its surface destroyed. */
	static void closeAll() {
		for (ActivityController<?> controller : OPEN.values()) {
			controller.pause();
		}
		OPEN.clear();
		ShadowDisplaySurface.destroyAll();
	}

	/** The game's preferences, as every screen opens them. */
	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("eggSharedPreferences", Context.MODE_PRIVATE);
	}

	/** Makes the game a target of Android 7 on, where world-readable preferences throw. */
	static void refuseWorldReadable() {
		RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N;
	}

	/** The start screen once its logo has played into the main menu. */
	static EggsStartActivity mainMenu() {
		EggsStartActivity start = launch(EggsStartActivity.class, null);
		until("the main menu", () -> words(start).contains("PLAY"));
		return start;
	}

	/** Starts the screen that the last one asked for, as the device would. */
	static <T extends Activity> T follow(Class<T> screen) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null || !screen.getName().equals(intent.getComponent().getClassName())) {
			fail("expected " + screen.getSimpleName() + " to start, got " + intent);
		}
		return launch(screen, intent);
	}

	/** Runs the main thread until the condition holds, for at most 30 s. */
	static void until(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			pause(20);
		}
	}

	/** Waits in real time, which the screens' own threads run in. */
	static void pause(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	static void tap(Activity screen, float x, float y) {
		MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0);
		screen.dispatchTouchEvent(down);
		screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Presses a dialog's button; the dialog answers on the main thread. */
	static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static SurfaceView view(Activity screen) {
		ViewGroup content = screen.findViewById(android.R.id.content);
		return (SurfaceView) content.getChildAt(0);
	}

	static ShadowDisplaySurface.Screen surface(Activity screen) {
		return (ShadowDisplaySurface.Screen) view(screen).getHolder();
	}

	/** The words of the last frame the screen posted. */
	static List<String> words(Activity screen) {
		List<String> words = new ArrayList<>();
		if (surface(screen).getPostedFrame() == null) {
			return words;
		}
		ShadowCanvas canvas = shadowOf(surface(screen).getPostedFrame());
		for (int i = 0; i < canvas.getTextHistoryCount(); i++) {
			words.add(canvas.getDrawnTextEvent(i).text);
		}
		return words;
	}
}
