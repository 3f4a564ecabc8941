package com.belriren.egg;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import device.ShadowDisplaySurface;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {
	@After
	public void stopScreens() {
		ShadowDisplaySurface.destroyAll();
	}

	@Test
	public void logoPlaysIntoMainMenu() {
		EggsStartActivity start = Play.launch(EggsStartActivity.class, null);
		Play.until("the main menu", () -> Play.words(start).contains("PLAY"));
		assertEquals(Arrays.asList("PLAY", "OPTION", "HIGH SCORE", "HELP", "QUIT"), Play.words(start));
	}
}
