package com.badlogic.androidgames.tank1990;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.badlogic.androidgames.framework.FileIO;
import com.badlogic.androidgames.framework.Screen;
import com.badlogic.androidgames.framework.impl.AndroidFileIO;

/**
 * Drives the running Game activity as a user does: touches at framebuffer coordinates, the Back
 * key, and frames of the main looper. Starting it puts the settings back to their defaults first,
 * so whatever the game shows was loaded from its files.
 */
class GameDriver {
	final ActivityController<Game> controller;
	final Game game;

	/** The app's own files, also before the game has started. */
	static FileIO files() {
		return new AndroidFileIO(RuntimeEnvironment.getApplication());
	}

	/**
	 * Reset before the activity is built, because loading happens during start-up. Any other value
	 * then comes from the files.
	 */
	GameDriver() {
		SaveManager.soundOn = true;
		SaveManager.musicOn = true;
		SaveManager.engineSoundOn = true;
		SaveManager.vibrationOn = true;
		SaveManager.highScores = new int[3];
		SaveManager.ratings = new int[3];
		SaveManager.easyLevelReached = 1;
		SaveManager.normalLevelReached = 1;
		SaveManager.hardLevelReached = 1;
		SaveManager.difficulty = 0;
		SaveManager.controlSize = 1;
		// setup runs create, start and resume, so the frame loop is already posted.
		controller = Robolectric.buildActivity(Game.class).setup();
		game = controller.get();
	}

	Screen screen() {
		return game.getCurrentScreen();
	}

	void frames(int count) {
		// Each idle advances the looper clock 16 ms, which runs one posted frame.
		for (int i = 0; i < count; i++)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Game.FRAME_MILLIS));
	}

	/** Runs frames until the condition holds, failing once the given seconds of game time are up. */
	void until(String what, float seconds, BooleanSupplier condition) {
		for (int frame = 0; !condition.getAsBoolean(); frame++) {
			// Checked before each frame: for 2 s the limit is 2000 / 16 = 125 frames. A condition
			// already true passes with no frame run.
			assertTrue("no " + what + " after " + seconds + " s", frame < seconds * 1000 / Game.FRAME_MILLIS);
			frames(1);
		}
	}

	/** Runs frames until a screen of the given type is shown and returns it. */
	<T extends Screen> T until(Class<T> type, float seconds) {
		until(type.getSimpleName(), seconds, () -> type.isInstance(screen()));
		return type.cast(screen());
	}

	/** The main menu once its intro has slid in. */
	MainMenuScreen2 menu() {
		until("main menu", 2, () -> screen() instanceof MainMenuScreen2 && !((MainMenuScreen2) screen()).introActive);
		return (MainMenuScreen2) screen();
	}

	void touch(int action, int x, int y) {
		View view = game.renderView;
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, (x + 0.5f) * view.getWidth() / 480,
				(y + 0.5f) * view.getHeight() / 320, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/**
	 * Unlike BluetoothTest.tap, press and release each get their own frame, so a screen sees them
	 * in separate updates.
	 */
	void press(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		frames(1);
	}

	void release(int x, int y) {
		touch(MotionEvent.ACTION_UP, x, y);
		frames(1);
	}

	void tap(int x, int y) {
		press(x, y);
		release(x, y);
	}

	void back() {
		// Down and up, so screens reacting to either see Back.
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		frames(1);
	}
}
