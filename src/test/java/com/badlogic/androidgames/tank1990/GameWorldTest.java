/*
 * Shared level helpers live here: a level is 676 digit characters, row-major over a 26 by 26 grid,
 * each digit a cell type, and tiles() turns it into a grid indexed [row][column]. GameWorld2Test
 * and SaveManagerTest import these helpers too. Each test builds a stage, places bullets, enemies
 * or bonuses straight into the world's arrays, then steps update() at a fixed 0.06 with one button
 * code. Positions, hit kinds, tile types and scores are checked afterwards.
 */
package com.badlogic.androidgames.tank1990;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.badlogic.androidgames.framework.Audio;
import com.badlogic.androidgames.framework.impl.AndroidAudio;

/**
 * The one-player stage rules of GameWorld, driven through update() as GameScreen2 drives them.
 */
@RunWith(RobolectricTestRunner.class)
public class GameWorldTest {
	/**
	 * The digits map() writes for each terrain type; type 9 marks the base.
	 */
	static final int BRICK = 1, FOREST = 2, WATER = 3, ICE = 4, STEEL = 5;

	GameWorld world;

	/** Loads the sounds the tested paths play, through the game's own Audio. */
	static void loadSounds() {
		Audio audio = new AndroidAudio(RuntimeEnvironment.getApplication().getAssets());
		Assets.explosionSound = audio.newSound("buzz_enemy.ogg");
		Assets.bigExplosionSound = audio.newSound("buzz_boss.ogg");
		Assets.bonusPickupSound = audio.newSound("eat_bonus.ogg");
	}

	/**
	 * A 676-digit level string: the base at columns 12-13, rows 24-25, and the given cells, each
	 * {column, row, type}; every other cell is empty.
	 */
	static String map(int[]... cells) {
		// Index is row * 26 + column; for example, column 8, row 20 lands at 528.
		char[] digits = new char[26 * 26];
		Arrays.fill(digits, '0');
		for (int[] cell : cells)
			digits[cell[1] * 26 + cell[0]] = (char) ('0' + cell[2]);
		// i = 0 to 3 gives rows 24-25 and columns 12-13, the last at 25 * 26 + 13 = 663. Written
		// after the given cells, the base overrides any cell placed there.
		for (int i = 0; i < 4; i++)
			digits[(24 + i / 2) * 26 + 12 + i % 2] = '9';
		return new String(digits);
	}

	/** The cells of row, from column first to column last, all of the given type. */
	static int[][] row(int row, int first, int last, int type) {
		// Both ends are inclusive, so row(22, 8, 9, t) yields two cells.
		int[][] cells = new int[last - first + 1][];
		for (int column = first; column <= last; column++)
			cells[column - first] = new int[] { column, row, type };
		return cells;
	}

	/** Reads a level string into tiles, the first type-9 cell becoming the base, as the screens do. */
	static Tile[][] tiles(String level, Tile[] base) {
		Tile[][] tiles = new Tile[26][26];
		for (int i = 0; i < 26 * 26; i++) {
			// Tile takes column, row and type; i = 27 gives column 1, row 1. Subtracting '0' turns
			// the digit character into its type.
			tiles[i / 26][i % 26] = new Tile(i % 26, i / 26, level.charAt(i) - '0');
			// Only the first type-9 cell in row-major order is kept, which for map() is row 24,
			// column 12.
			if (tiles[i / 26][i % 26].type == 9 && base[0] == null)
				base[0] = tiles[i / 26][i % 26];
		}
		return tiles;
	}

	@Before
	public void setUp() {
		loadSounds();
	}

	/** A stage on the given map with no enemies to come and the player's spawn flash over. */
	void start(String level) {
		world = new GameWorld(1);
		Tile[] base = new Tile[1];
		world.grid = tiles(level, base);
		world.base = base[0];
		// With no enemies left to spawn, only the enemies a test places itself take part.
		world.enemiesToSpawn = 0;
		world.player.spawnState = 0;
	}

	void run(int frames, int button) {
		for (int i = 0; i < frames; i++)
			world.update(0.06f, button);
	}

	void fire() {
		PlayerTank p = world.player;
		world.playerBullets[0] = new EnemySpawn(p.posX, p.posY, p.direction, .75f, p.tier);
	}

	@Test
	public void tankStopsAtBrickSteelAndWaterButCrossesForestAndIce() {
		for (int type : new int[] { BRICK, STEEL, WATER }) {
			// A two-cell wall on row 22 at columns 8-9 sits in the player's path; a blocking tile
			// stops the tank at posY 23, one row below.
			start(map(row(22, 8, 9, type)));
			run(20, 1);
			assertEquals("type " + type, 23.0, world.player.posY, 0);
		}
		for (int type : new int[] { FOREST, ICE }) {
			start(map(row(22, 8, 9, type)));
			run(20, 1);
			assertTrue("type " + type, world.player.posY < 22);
		}
	}

	@Test
	public void bulletChipsBrickAndStopsAtSteel() {
		start(map(row(20, 8, 9, BRICK)));
		fire();
		run(10, 0);
		// One bullet marks both cells of the pair as type 11 and records hitKind 2, while steel
		// below keeps its type and gives hitKind 1.
		assertEquals(2, world.playerBullets[0].hitKind);
		assertEquals(11, world.grid[20][8].type);
		assertEquals(11, world.grid[20][9].type);

		start(map(row(20, 8, 9, STEEL)));
		fire();
		run(10, 0);
		assertEquals(1, world.playerBullets[0].hitKind);
		assertEquals(STEEL, world.grid[20][8].type);
		assertEquals(STEEL, world.grid[20][9].type);
	}

	@Test
	public void enemyHitByBulletIsKilledAndScored() {
		start(map());
		// The enemy stands at x 8 on the player's column, so the bullet fired upward reaches it
		// within 40 frames, is freed from its slot and counts in kills[1].
		TankData enemy = new TankData(1, 1, 0, .25, 8, 14);
		enemy.spawnState = 0;
		world.enemies[0] = enemy;
		fire();
		run(40, 0);
		assertEquals(1, enemy.explosionStage);
		assertEquals(200, world.score);
		assertEquals(1, world.kills[1]);
		assertNull(world.playerBullets[0]);
	}

	@Test
	public void enemyBulletDestroysTankUnlessShielded() {
		start(map());
		// With applyBonus(1) active, the same hit leaves explosionStage at 0 and the bullet ends
		// with hitKind 5 instead of being freed.
		world.player.applyBonus(1);
		world.enemyBullets[0] = new EnemySpawn(8, 14, 3, 0.75, 0);
		run(15, 0);
		assertEquals(0, world.player.explosionStage);
		assertEquals(5, world.enemyBullets[0].hitKind);

		start(map());
		world.enemyBullets[0] = new EnemySpawn(8, 14, 3, 0.75, 0);
		run(15, 0);
		assertEquals(1, world.player.explosionStage);
		assertNull(world.enemyBullets[0]);
	}

	@Test
	public void bulletReachingTheBaseDestroysIt() {
		start(map());
		world.enemyBullets[0] = new EnemySpawn(12, 14, 3, 0.75, 0);
		run(15, 0);
		assertEquals(1, world.baseDestroyed);
		assertEquals(8, world.base.type);
	}

	@Test
	public void gameEndsWhenTheSpareTanksAreUsedUp() {
		start(map());
		for (int i = 0; i < 2; i++) {
			// A fresh GameWorld(1) survives two lost lives; the third sets gameOver.
			world.loseLife();
			assertFalse(world.gameOver);
		}
		world.loseLife();
		assertTrue(world.gameOver);
	}

	@Test
	public void enemyTakingPistolBonusKeepsAFacing() {
		start(map());
		TankData enemy = new TankData(4, 0, 0, .25, 20, 10);
		enemy.spawnState = 0;
		world.enemies[0] = enemy;
		// The bonus is placed on the enemy's own cell so it is taken in one frame; the enemy keeps
		// tier 4 and faces direction 1.
		world.bonus = new Score(6, 20, 10);
		run(1, 0);
		assertNull(world.bonus);
		assertEquals(4, enemy.tier);
		assertEquals(1, enemy.direction);
	}

	@Test
	public void boatBonusTakenLetsTankCrossWater() {
		start(map(row(18, 8, 9, WATER)));
		// Bonus kind 0 lies at column 8, row 21 on the way up; after taking it for 500 points the
		// tank passes the water on row 18.
		world.bonus = new Score(0, 8, 21);
		run(30, 1);
		assertNull(world.bonus);
		assertEquals(500, world.score);
		assertTrue(world.player.posY < 18);
	}
}
