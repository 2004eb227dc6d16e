/*
 * Sets SaveManager's static fields, writes them through AndroidFileIO on the test application,
 * then overwrites the statics with different values before loading. A check can only pass if the
 * value came back from the file. The game save is round-tripped and then cleared. Custom maps are
 * appended, replaced and removed, and each change is reread into Assets.savedMaps and mapCount.
 */
package com.badlogic.androidgames.tank1990;

import static com.badlogic.androidgames.tank1990.GameWorldTest.BRICK;
import static com.badlogic.androidgames.tank1990.GameWorldTest.STEEL;
import static com.badlogic.androidgames.tank1990.GameWorldTest.map;
import static com.badlogic.androidgames.tank1990.GameWorldTest.row;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.badlogic.androidgames.framework.FileIO;
import com.badlogic.androidgames.framework.impl.AndroidFileIO;

/**
 * Settings, the saved game and the custom maps, written and read back through the app's files.
 */
@RunWith(RobolectricTestRunner.class)
public class SaveManagerTest {
	FileIO fileIO = new AndroidFileIO(RuntimeEnvironment.getApplication());

	@Test
	public void settingsAndRecordsSurviveARestart() {
		SaveManager.soundOn = false;
		SaveManager.vibrationOn = true;
		SaveManager.difficulty = 2;
		SaveManager.highScores = new int[3];
		SaveManager.ratings = new int[3];
		// Puts 12300 in slot 1 of highScores; the other slots stay 0 as the assert shows.
		SaveManager.updateHighScore(1, 12300);
		SaveManager.updateRating(2, 4500);
		// A later, lower rating of 800 leaves 4500 in slot 2.
		SaveManager.updateRating(2, 800);
		SaveManager.updateMaxProgress(7, 0);
		SaveManager.saveSettings(fileIO);

		// Each field gets a value opposite to the saved one, so only loadSettings can bring back
		// the asserted values.
		SaveManager.soundOn = true;
		SaveManager.vibrationOn = false;
		SaveManager.difficulty = 0;
		SaveManager.easyLevelReached = 1;
		SaveManager.highScores = new int[3];
		SaveManager.ratings = new int[3];
		SaveManager.loadSettings(fileIO);

		assertFalse(SaveManager.soundOn);
		assertTrue(SaveManager.vibrationOn);
		assertEquals(2, SaveManager.difficulty);
		assertEquals(7, SaveManager.easyLevelReached);
		assertArrayEquals(new int[] { 0, 12300, 0 }, SaveManager.highScores);
		assertArrayEquals(new int[] { 0, 0, 4500 }, SaveManager.ratings);
	}

	@Test
	public void savedGameIsRestoredUntilCleared() {
		GameWorld world = new GameWorld(5);
		world.score = 24800;
		world.kills[3] = 4;
		// Three bonuses are applied before saving; the restored tank must come back with tier 1
		// and canCross set.
		world.player.applyBonus(0);
		world.player.applyBonus(5);
		world.player.applyBonus(7);
		assertTrue(SaveManager.saveGame(fileIO, world));

		GameWorld loaded = SaveManager.loadGame(fileIO);
		assertEquals(5, loaded.level);
		assertEquals(24800, loaded.score);
		assertEquals(4, loaded.kills[3]);
		assertEquals(world.player.lives, loaded.player.lives);
		assertEquals(1, loaded.player.tier);
		assertTrue(loaded.player.canCross);

		SaveManager.clearSave(fileIO);
		assertNull(SaveManager.loadGame(fileIO));
	}

	@Test
	public void customMapsAreAddedChangedAndRemoved() {
		String first = map(row(10, 0, 25, BRICK));
		String second = map(row(12, 0, 25, STEEL));
		String third = map();
		// Before any map is saved the loaded count is 0.
		SaveManager.loadMap(fileIO);
		assertEquals(0, SaveManager.mapCount);

		SaveManager.saveMapWithExtra(fileIO, first);
		// Reloaded after each save so savedMaps and mapCount match the file before the next
		// append.
		SaveManager.loadMap(fileIO);
		SaveManager.saveMapWithExtra(fileIO, second);
		SaveManager.loadMap(fileIO);
		assertEquals(Arrays.asList(first, second), Assets.savedMaps);

		SaveManager.setMapLine(fileIO, 0, third);
		SaveManager.removeMapLine(fileIO, 1);
		SaveManager.loadMap(fileIO);
		assertEquals(Arrays.asList(third), Assets.savedMaps);
		assertEquals(1, SaveManager.mapCount);
	}
}
