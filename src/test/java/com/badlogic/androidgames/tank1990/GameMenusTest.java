package com.badlogic.androidgames.tank1990;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.TreeMap;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import com.badlogic.androidgames.framework.Graphics;
import com.badlogic.androidgames.framework.Pixmap;
import com.badlogic.androidgames.framework.PixmapFormat;
import com.badlogic.androidgames.leaderboard.Leaderboard;

/**
 * The menu jobs, driven through the running Game activity: the high-score table, the options,
 * the about screen and the help pages.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class GameMenusTest {

	/** Passes drawing on to the game's graphics and keeps the digits drawn from Assets.digits, by row and x. */
	static class DigitRecorder implements Graphics {
		/**
		 * Digits are kept by y, then by x. The inner TreeMap returns a row sorted by x, so
		 * number() reads it left to right.
		 */
		final Graphics target;
		final TreeMap<Integer, TreeMap<Integer, Integer>> rows = new TreeMap<>();

		DigitRecorder(Graphics target) {
			this.target = target;
		}

		/** The number drawn on row y between x and lastX, read left to right. */
		String number(int y, int x, int lastX) {
			StringBuilder number = new StringBuilder();
			// The x bounds are inclusive. rows.get(y) is null when nothing was drawn on row y, so
			// asking for an empty row throws instead of returning "".
			for (int digit : rows.get(y).subMap(x, true, lastX, true).values())
				number.append(digit);
			return number.toString();
		}

		@Override
		public void drawPixmap(Pixmap pixmap, int x, int y, int srcX, int srcY, int srcWidth, int srcHeight) {
			if (pixmap == Assets.digits)
				rows.computeIfAbsent(y, row -> new TreeMap<>()).put(x, srcX / 16);
			// Recording happens before the draw is forwarded, so the screen still renders
			// normally.
			target.drawPixmap(pixmap, x, y, srcX, srcY, srcWidth, srcHeight);
		}

		@Override
		public Pixmap newPixmap(String fileName, PixmapFormat format) {
			return target.newPixmap(fileName, format);
		}

		@Override
		public void drawPixmap(Pixmap pixmap, int x, int y) {
			target.drawPixmap(pixmap, x, y);
		}

		@Override
		public void drawText(String text, int x, int y, int color, int size) {
			target.drawText(text, x, y, color, size);
		}

		@Override
		public int getWidth() {
			return target.getWidth();
		}

		@Override
		public int getHeight() {
			return target.getHeight();
		}
	}

	/** The saved scores are listed, and the leaderboard button submits them to the stand-in. */
	@Test
	public void scoreTableShowsTheSavedScoresAndSubmitsThem() {
		SaveManager.highScores = new int[] { 1200, 0, 35000 };
		SaveManager.ratings = new int[] { 0, 700, 0 };
		// The scores go to the settings file before the game is built.
		SaveManager.saveSettings(GameDriver.files());
		// This is cleared so the later assertion sees only what this test submits.
		Leaderboard.submittedScores = new int[0];
		GameDriver driver = new GameDriver();
		driver.menu();
		DigitRecorder recorder = new DigitRecorder(driver.game.graphics);
		// The recorder is swapped in after the menu is up and before Scores is tapped, so every
		// score-screen draw passes through it.
		driver.game.graphics = recorder;

		driver.tap(240, 190); // Scores
		driver.until(ScoreScreen.class, 1);
		// One more frame guarantees the score screen has drawn once; only drawn digits are
		// recorded.
		driver.frames(1);
		// scores end at x 288, ratings at x 438, on rows 126, 171 and 220
		assertEquals("1200", recorder.number(126, 0, 288));
		// A zero score is still drawn, as the single digit 0.
		assertEquals("0", recorder.number(171, 0, 288));
		assertEquals("35000", recorder.number(220, 0, 288));
		// Starting at x 300 leaves out the score column, which ends at 288.
		assertEquals("700", recorder.number(171, 300, 438));

		driver.tap(440, 300); // leaderboard
		assertArrayEquals(new int[] { 1200, 0, 35000 }, Leaderboard.submittedScores);
		assertEquals("Leaderboard: [1200, 0, 35000]", ShadowToast.getTextOfLatestToast());
		driver.tap(40, 300); // back
		driver.menu();
	}

	/** Toggles and dialog choices reach the settings file through Save; Vibration drives the help tabs'; Reset restores defaults. */
	@Test
	public void optionsSaveAndResetTheSettingsAndOpenAbout() {
		SaveManager.highScores = new int[] { 900, 0, 0 };
		SaveManager.saveSettings(GameDriver.files());
		SaveManager.saveGame(GameDriver.files(), new GameWorld(3));
		GameDriver driver = new GameDriver();
		driver.menu();
		driver.tap(240, 220); // Options
		OptionsScreen options = driver.until(OptionsScreen.class, 1);
		driver.tap(340, 138); // music
		driver.tap(100, 80); // sound
		driver.tap(100, 138); // vibration
		// with sound off the engine sound box does not toggle
		driver.tap(340, 80);
		assertTrue(options.engineSoundEnabled);
		driver.tap(100, 195); // level dialog
		driver.tap(240, 160); // the middle level
		driver.tap(240, 250); // close
		driver.tap(340, 195); // mode dialog
		driver.tap(80, 160); // the first mode
		driver.tap(240, 250); // close
		// 0 means no dialog is open after both closes.
		assertEquals(0, options.optionsState);
		driver.tap(420, 300); // Save
		driver.until(MainMenuScreen2.class, 3);

		// The in-memory values are overwritten before loading, so the assertions can pass only
		// from what Save wrote.
		SaveManager.soundOn = SaveManager.musicOn = SaveManager.engineSoundOn = SaveManager.vibrationOn = true;
		SaveManager.difficulty = 0;
		SaveManager.controlSize = 1;
		SaveManager.loadSettings(GameDriver.files());
		assertFalse(SaveManager.soundOn || SaveManager.musicOn || SaveManager.vibrationOn);
		// The engine sound tap was ignored, so it is still on.
		assertTrue(SaveManager.engineSoundOn);
		// The middle level saves as difficulty 1, and the first mode saves as controlSize 0.
		assertEquals(1, SaveManager.difficulty);
		assertEquals(0, SaveManager.controlSize);
		// Saving the options keeps the high scores written before the game started.
		assertEquals(900, SaveManager.highScores[0]);

		driver.menu();
		// Vibration was switched off and saved, so the help tab press gives no vibration.
		assertFalse(helpTabVibrates(driver));
		driver.tap(240, 220); // Options
		OptionsScreen reset = driver.until(OptionsScreen.class, 1);
		driver.tap(240, 248); // Reset
		driver.tap(180, 185); // Yes
		// This waits for the confirmation dialog to close before the reset values are read.
		driver.until("reset", 3, () -> reset.optionsState == 0);
		assertTrue(SaveManager.soundOn && SaveManager.musicOn && SaveManager.engineSoundOn && SaveManager.vibrationOn);
		assertTrue(reset.soundEnabled);
		assertEquals(0, SaveManager.difficulty);
		assertEquals(1, SaveManager.controlSize);
		// Reset also zeroes the high scores and removes the saved game.
		assertArrayEquals(new int[3], SaveManager.highScores);
		assertNull(SaveManager.loadGame(GameDriver.files()));

		driver.tap(240, 294); // About
		driver.until(AboutScreen.class, 1);
		driver.back();
		driver.menu();
		// After Reset, vibration is on again.
		assertTrue(helpTabVibrates(driver));
	}

	/** Opens Help from the main menu, presses a tab and goes back; whether that press vibrated. */
	static boolean helpTabVibrates(GameDriver driver) {
		driver.tap(240, 250); // Help
		driver.until(StageSelectScreen.class, 1);
		driver.frames(4); // the menu's own feedback is over
		driver.press(100, 15);
		// The vibrator is read while the press is still in effect, before going back.
		boolean vibrating = shadowOf((Vibrator) driver.game.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
		driver.back();
		driver.menu();
		return vibrating;
	}

	/** Every help tab and page is reached; the more-games button opens the store search. */
	@Test
	public void helpStepsThroughItsTabsAndMoreGamesOpensTheStore() {
		GameDriver driver = new GameDriver();
		driver.menu();
		driver.tap(240, 250); // Help
		StageSelectScreen help = driver.until(StageSelectScreen.class, 1);
		// tabs along the top, the next-page arrow at the bottom right
		driver.tap(450, 300);
		assertEquals(2, help.tab1Page);
		driver.tap(100, 15);
		driver.tap(450, 300);
		// Tabs are counted from 1, so the second tab at x 100 is tab 2.
		assertEquals(2, help.tab);
		assertEquals(2, help.tab2Page);
		driver.tap(160, 15);
		for (int page = 2; page <= 4; page++) {
			// Each arrow tap here must advance exactly one page (2, 3, then 4), with 50 frames run
			// before each tap.
			driver.frames(50);
			driver.tap(450, 300);
			assertEquals(page, help.tab3Page);
		}
		driver.frames(50);
		driver.tap(240, 15);
		assertEquals(4, help.tab);
		driver.tap(330, 15);
		driver.tap(450, 300);
		assertEquals(2, help.tab5Page);
		driver.tap(430, 15);
		// The tab at x 430 is the sixth tab.
		assertEquals(6, help.tab);
		driver.tap(25, 300); // back arrow

		driver.menu();
		driver.tap(430, 312); // More
		Intent intent = shadowOf(driver.game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://search?q=exampledev", intent.getDataString());
		// Opening the store leaves the game on the main menu.
		assertTrue(driver.screen() instanceof MainMenuScreen2);
	}
}
