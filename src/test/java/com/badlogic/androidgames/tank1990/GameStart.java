/*
 * Reads the menu state after each frame and writes the PNG before the final assert. A run that
 * never reaches the menu still leaves a picture of the screen it stopped on. The loop bound is
 * 5000 / Game.FRAME_MILLIS frames, so each idleFor step advances exactly one frame period.
 */
package com.badlogic.androidgames.tank1990;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import android.graphics.Bitmap;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the game and runs frames until the main menu's intro has finished, then saves the
 * framebuffer to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameStart {

	@Test
	public void start() throws Exception {
		// setup() drives the activity through create, start and resume, so the game loop is
		// posting frames to the main looper before the first idle.
		Game game = Robolectric.buildActivity(Game.class).setup().get();
		// at most five seconds of game time
		for (int frame = 0; frame < 5000 / Game.FRAME_MILLIS && !menuReady(game); frame++)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Game.FRAME_MILLIS));
		// Printed before the assert so a failing run still reports which screen it ended on.
		System.out.println(game.getCurrentScreen().getClass().getName());
		// FileOutputStream does not create parent directories, so target must exist first.
		new File("target").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			game.getFrameBuffer().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		assertTrue(menuReady(game));
	}

	private static boolean menuReady(Game game) {
		return game.getCurrentScreen() instanceof MainMenuScreen2
				&& !((MainMenuScreen2) game.getCurrentScreen()).introActive;
	}
}
