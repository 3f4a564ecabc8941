package com.belriren.egg;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;

import device.ShadowDisplaySurface;

/** Plays the game as a person would: starts screens, taps them and reads what they draw. */
final class Play {
	private Play() {
	}

	static <T extends Activity> T launch(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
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
