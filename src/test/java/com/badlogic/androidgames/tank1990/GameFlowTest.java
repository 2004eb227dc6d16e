package com.badlogic.androidgames.tank1990;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The single-player jobs, driven through the running Game activity at the screens' own touch
 * coordinates: start-up, a stage, a cleared or lost stage with its tally and save, the level
 * editor and the saved maps.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class GameFlowTest {

	/** Images, sounds, the 150 maps, the player's maps and the settings are loaded before the menu; Back leaves the Play submenu. */
	@Test
	public void startShowsTheMainMenuWithAssetsMapsAndSettingsLoaded() {
		// Written before GameDriver resets the statics. Seeing 2 and 4200 again proves they were
		// read back.
		SaveManager.difficulty = 2;
		SaveManager.highScores = new int[] { 0, 0, 4200 };
		SaveManager.saveSettings(GameDriver.files());
		Assets.savedMaps = new ArrayList<String>();
		SaveManager.saveMapWithExtra(GameDriver.files(), "5".repeat(676));
		// Cleared so the asserts below prove start-up loaded them again.
		Assets.levels = null;
		Assets.mainMenu = null;
		Assets.clickSound = null;

		GameDriver driver = new GameDriver();
		assertEquals(0, driver.menu().menuState);
		driver.frames(1);
		// An ARGB_8888 copy is taken so later frames can't change it. sameAs below compares
		// pixels, proving Back restored the same menu.
		Bitmap menu = driver.game.getFrameBuffer().copy(Bitmap.Config.ARGB_8888, false);

		assertNotNull(Assets.mainMenu);
		assertNotNull(Assets.clickSound);
		assertEquals(150, Assets.levels.length);
		assertEquals(676, Assets.levels[149].length());
		assertEquals(Arrays.asList("5".repeat(676)), Assets.savedMaps);
		assertEquals(2, SaveManager.difficulty);
		assertEquals(4200, SaveManager.highScores[2]);

		driver.tap(240, 130); // Play, then Back to the main menu
		assertEquals(1, driver.menu().menuState);
		driver.back();
		assertEquals(0, driver.menu().menuState);
		driver.frames(1);
		assertTrue(menu.sameAs(driver.game.getFrameBuffer().copy(Bitmap.Config.ARGB_8888, false)));

		driver.tap(240, 130); // Play, then the top of My maps
		driver.tap(240, 210);
		assertTrue(driver.until(LevelSelectScreen2.class, 1).customMaps);
	}

	/** Play, New game, level 1: the stage starts, the tank drives up and fires, Back pauses and resumes, Pause and Home. */
	@Test
	public void stageStartsTheTankMovesAndFiresAndPauseLeadsHome() {
		GameDriver driver = new GameDriver();
		GameScreen2 stage = startLevel(driver);
		assertEquals(1, stage.level);
		assertNull(stage.levelName);
		PlayerTank tank = stage.board.player;
		driver.until("tank in play", 2, () -> tank.spawnState == 0);

		// hold the upper part of the pad
		driver.press(66, 200);
		driver.frames(30);
		driver.release(66, 200);
		assertEquals(1, tank.direction);
		// Driving up leaves the column at 8 and takes the row below 23.
		assertEquals(8, tank.posX, 0);
		assertTrue("tank at row " + tank.posY, tank.posY < 23);

		driver.press(450, 270); // fire
		// The press's own frame already fired the bullet.
		assertNotNull(stage.board.playerBullets[0]);
		assertEquals(1, stage.board.playerBullets[0].direction);
		driver.release(450, 270);

		driver.back(); // Back pauses, a second Back resumes
		assertSame(RunState.Paused, stage.state);
		driver.back();
		assertSame(RunState.Running, stage.state);

		driver.press(25, 50); // pause
		assertSame(RunState.Paused, stage.state);
		driver.release(240, 185); // home
		assertEquals(0, driver.menu().menuState);
	}

	/** From the main menu to the first frames of stage 1, its world's random numbers fixed. */
	static GameScreen2 startLevel(GameDriver driver) {
		driver.menu();
		driver.tap(240, 130); // Play
		driver.tap(240, 125); // New game
		LevelSelectScreen2 select = driver.until(LevelSelectScreen2.class, 1);
		assertEquals(1, select.currentLevel);
		driver.press(240, 150); // start
		GameScreen2 stage = driver.until(GameScreen2.class, 4);
		// Seeded once the stage runs, so random choices from here on repeat run to run.
		stage.board.random = new Random(1);
		return stage;
	}

	/**
	 * No quicker user path clears a stage than fighting 20 tanks, so the running world is set up
	 * through its own fields: no more enemies are due, and a bomb bonus lies under the tank, which
	 * destroys the enemies on the map and scores 500 when picked up.
	 */
	static void clearStage(GameScreen2 stage) {
		stage.board.enemiesToSpawn = 0;
		// Placed on the tank's tile, so the bomb is picked up in the next frame.
		stage.board.bonus = new Score(4, stage.board.player.posX, stage.board.player.posY);
	}

	/** The tally records the score and unlocks level 2; Save, Menu, then Continue plays level 2. */
	@Test
	public void clearedStageIsTalliedRecordedSavedAndContinued() {
		GameDriver driver = new GameDriver();
		clearStage(startLevel(driver));
		StageIntroScreen tally = driver.until(StageIntroScreen.class, 4);
		assertTrue(tally.stage.levelComplete);
		assertEquals(500, SaveManager.highScores[0]);
		assertEquals(2, SaveManager.easyLevelReached);
		// Nothing is written until Save is tapped.
		assertNull(SaveManager.loadGame(GameDriver.files()));

		// Waits for group 4 before using the tally's buttons.
		driver.until("tally", 2, () -> tally.groupIndex == 4);
		driver.tap(50, 295); // Save
		assertTrue(tally.saveSucceeded);
		GameWorld saved = SaveManager.loadGame(GameDriver.files());
		assertEquals(1, saved.level);
		assertEquals(500, saved.score);
		driver.tap(240, 295); // Menu

		driver.menu();
		driver.tap(240, 130); // Play
		driver.tap(240, 160); // Continue
		// Continue builds a new tally from the save, already at group 4.
		StageIntroScreen restored = driver.until(StageIntroScreen.class, 1);
		assertNotSame(tally, restored);
		assertEquals(4, restored.groupIndex);
		assertEquals(1, restored.level);
		driver.tap(440, 295); // Next
		GameScreen2 next = driver.until(GameScreen2.class, 4);
		assertEquals(2, next.level);
		assertEquals(500, next.board.score);
		// A fresh tank's 2 spare lives.
		assertEquals(2, next.board.player.lives);
	}

	/** Paint a brick, save the map, test-run it, back in the editor, then play it from My maps. */
	@Test
	public void editorPaintsSavesAndTestRunsAMapThatMyMapsLists() {
		GameDriver driver = new GameDriver();
		driver.menu();
		driver.tap(240, 160); // Editor
		LevelEditorScreen editor = driver.until(LevelEditorScreen.class, 1);
		driver.tap(110, 111); // brick in the palette
		assertEquals(1, editor.selectedType);
		// tile (3, 8) of the 12-pixel grid that starts at (164, 4)
		driver.tap(200, 100);
		assertEquals(1, editor.cells[3][8].type);
		assertEquals(0, editor.cells[4][8].type);

		driver.tap(40, 17); // Save
		driver.press(180, 185); // Yes
		driver.until("saved map", 4, () -> Assets.savedMaps.size() == 1);
		String map = Assets.savedMaps.get(0);
		// Maps are stored row by row, 26 per row: 8*26+3 = 211. The base tile at row 24, column 12
		// is part of every saved map.
		assertEquals('1', map.charAt(8 * 26 + 3));
		assertEquals('9', map.charAt(24 * 26 + 12));
		assertEquals(1, editor.mapNumber);
		// Reading the file again proves the map was written, not only listed.
		SaveManager.loadMap(GameDriver.files());
		assertEquals(Arrays.asList(map), Assets.savedMaps);

		driver.tap(80, 46); // Test
		driver.press(180, 185); // Yes
		driver.press(290, 185); // Cancel, too late
		GameScreen2 testRun = driver.until(GameScreen2.class, 4);
		assertEquals(map, testRun.levelName);
		// The board's grid is indexed [row][column], the editor's cells [column][row].
		assertEquals(1, testRun.board.grid[8][3].type);
		driver.press(25, 50); // pause
		driver.release(240, 185); // home
		LevelEditorScreen reopened = driver.until(LevelEditorScreen.class, 1);
		assertEquals(1, reopened.cells[3][8].type);
		assertEquals(1, reopened.mapNumber);

		driver.back();
		driver.press(180, 185); // Yes, leave
		driver.menu();
		driver.tap(240, 130); // Play
		driver.tap(240, 230); // My maps
		LevelSelectScreen2 myMaps = driver.until(LevelSelectScreen2.class, 1);
		assertTrue(myMaps.customMaps);
		assertEquals(1, myMaps.maxUnlockedLevel);
		driver.press(240, 150); // start
		GameScreen2 stage = driver.until(GameScreen2.class, 4);
		assertTrue(stage.customLevels);
		assertEquals(1, stage.board.grid[8][3].type);
	}

	/** The editor's map list loads or deletes a map only once confirmed, and Cancel can't stop either. */
	@Test
	public void editorMapListLoadsAndDeletesOnlyConfirmedMaps() {
		Assets.savedMaps = new ArrayList<String>(Arrays.asList("5".repeat(676)));
		// The file then holds the listed 5-map first and this 4-map second.
		SaveManager.saveMapWithExtra(GameDriver.files(), "4".repeat(676));
		GameDriver driver = new GameDriver();
		driver.menu();
		driver.tap(240, 160); // Editor
		LevelEditorScreen editor = driver.until(LevelEditorScreen.class, 1);

		driver.tap(120, 17); // Load: the list of maps
		driver.press(440, 150); // map 2
		driver.release(239, 263); // Load
		// Declining the load leaves the editor's blank map, so the save adds a third map.
		driver.press(290, 185); // Cancel
		driver.release(340, 263); // Cancel: back to the editor
		driver.tap(40, 17); // Save
		driver.press(180, 185); // Yes
		driver.until("saved map", 4, () -> Assets.savedMaps.size() == 3);
		assertEquals("4".repeat(676), Assets.savedMaps.get(1));

		driver.tap(120, 17);
		driver.release(239, 263); // Load map 1
		driver.press(180, 185); // Yes
		driver.press(290, 185); // Cancel, too late
		driver.until("loaded map", 4, () -> editor.state == 0);
		// Loaded from the 5-map at index 0.
		assertEquals(5, editor.cells[0][0].type);
		assertEquals(1, editor.mapNumber);

		driver.tap(120, 17);
		driver.release(134, 263); // Delete map 1
		driver.press(180, 185); // Yes
		driver.press(290, 185); // Cancel, too late
		driver.until("deleted map", 4, () -> Assets.savedMaps.size() == 2);
		assertEquals("4".repeat(676), Assets.savedMaps.get(0));
		// Deleting the loaded map leaves the editor with no map number.
		assertEquals(0, editor.mapNumber);
	}

	/** Levels above the unlocked one are shown locked and do not start; Back leaves the picker. */
	@Test
	public void lockedLevelDoesNotStart() {
		GameDriver driver = new GameDriver();
		driver.menu();
		driver.tap(240, 130); // Play
		driver.tap(240, 125); // New game
		LevelSelectScreen2 select = driver.until(LevelSelectScreen2.class, 1);
		// the left arrow wraps from level 1 to the last one
		driver.tap(40, 150);
		assertEquals(150, select.currentLevel);
		driver.press(240, 150); // start
		// 150 is above the unlocked level 1 that GameDriver set.
		assertFalse(select.started);
		driver.back();
		driver.menu();
	}

	/** Leaving the app pauses a running stage; back in it, the Back key resumes play. */
	@Test
	public void stagePausesWithTheActivity() {
		GameDriver driver = new GameDriver();
		GameScreen2 stage = startLevel(driver);
		driver.controller.pause();
		assertSame(RunState.Paused, stage.state);
		driver.controller.resume();
		// Frames after resume keep it paused; only Back resumes.
		driver.frames(10);
		assertSame(RunState.Paused, stage.state);
		driver.back();
		assertSame(RunState.Running, stage.state);
	}

	/** A destroyed base ends the stage once its explosion has run, spare tanks or not. */
	@Test
	public void destroyedBaseEndsTheStage() {
		GameDriver driver = new GameDriver();
		GameScreen2 stage = startLevel(driver);
		// Set directly, so the stage ends with both spare tanks still there.
		stage.board.baseDestroyed = 1;
		driver.until("game over", 2, () -> stage.state == RunState.GameOver);
		assertEquals(2, stage.board.player.lives);
		assertFalse(stage.board.levelComplete);
	}

	/** The last tank lost ends the stage: its tally unlocks nothing and offers no Save or Next. */
	@Test
	public void lostStageIsTalliedWithoutUnlockOrSave() {
		GameDriver driver = new GameDriver();
		GameScreen2 stage = startLevel(driver);
		stage.board.player.lives = 0;
		// No shield or boat at this point, so the hit destroys the last tank.
		assertEquals(3, stage.board.player.onBulletHit());
		driver.until("game over", 1, () -> stage.state == RunState.GameOver);
		StageIntroScreen tally = driver.until(StageIntroScreen.class, 5);
		assertFalse(tally.stage.levelComplete);
		assertEquals(1, SaveManager.easyLevelReached);

		driver.until("tally", 2, () -> tally.groupIndex == 4);
		driver.tap(50, 295); // where Save would be
		driver.tap(440, 295); // where Next would be
		// Neither tap did anything on a lost stage.
		assertFalse(tally.messageVisible || tally.levelDone);
		assertNull(SaveManager.loadGame(GameDriver.files()));
		driver.tap(240, 295); // Menu
		driver.menu();
	}
}
