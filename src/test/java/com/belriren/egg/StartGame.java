package com.belriren.egg;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the game as the device would and writes its main menu to target/start-screen.png. Not
 * part of the default test run: see README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartGame {
	private static final int SKY = 0xFF1E3A5F;

	@Test
	public void start() throws IOException {
		EggsStartActivity start = Play.launch(EggsStartActivity.class, null);
		Bitmap screen = Play.surface(start).getBitmap();
		Play.until("the main menu after the logo", () -> screen.getPixel(5, 5) == SKY);
		Play.pause(700);
		Play.controller(start).pause();
		Play.pause(400);
		File png = new File("target/start-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			assertTrue(screen.compress(Bitmap.CompressFormat.PNG, 100, out));
		}
		Play.closeAll();
		System.out.println("main menu written to " + png.getAbsolutePath());
	}
}
