/*
 * Builds each stage from a GameWorldTest level string, then steps update() at a fixed 0.06 with
 * one button code per player. Bullets and bonuses are written straight into the world's slots
 * rather than fired through buttons, so every test starts from a known layout. Scores, kill counts
 * and tile types are then checked per player.
 */
package com.badlogic.androidgames.tank1990;

import static com.badlogic.androidgames.tank1990.GameWorldTest.BRICK;
import static com.badlogic.androidgames.tank1990.GameWorldTest.FOREST;
import static com.badlogic.androidgames.tank1990.GameWorldTest.ICE;
import static com.badlogic.androidgames.tank1990.GameWorldTest.STEEL;
import static com.badlogic.androidgames.tank1990.GameWorldTest.WATER;
import static com.badlogic.androidgames.tank1990.GameWorldTest.map;
import static com.badlogic.androidgames.tank1990.GameWorldTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The two-player stage rules of GameWorld2, driven through update() as GameScreen drives them.
 */
@RunWith(RobolectricTestRunner.class)
public class GameWorld2Test {
	GameWorld2 world;

	@Before
	public void setUp() {
		// The hit and pickup paths play these static sounds, so they must be loaded before any
		// update() runs.
		GameWorldTest.loadSounds();
	}

	/** A stage on the given map with no enemies to come and both spawn flashes over. */
	void start(String level) {
		world = new GameWorld2(1);
		// A one-element array lets tiles() hand back the base tile; it stays null if the level has
		// no type-9 cell.
		Tile[] base = new Tile[1];
		world.map = GameWorldTest.tiles(level, base);
		world.base = base[0];
		world.enemiesRemaining = 0;
		world.playerTanks[0].spawnState = 0;
		world.playerTanks[1].spawnState = 0;
	}

	void run(int frames, int button1, int button2) {
		// Thirty frames here add up to 1.8 in the time units update() takes.
		for (int i = 0; i < frames; i++)
			world.update(0.06f, button1, button2);
	}

	void fire(int player) {
		PlayerTank p = world.playerTanks[player];
		EnemySpawn[] slots = player == 0 ? world.playerBullets1 : world.playerBullets2;
		// Writes slot 0 directly, replacing any bullet already there, with speed .75 and the
		// tank's current tier.
		slots[0] = new EnemySpawn(p.posX, p.posY, p.direction, .75f, p.tier);
	}

	@Test
	public void tanksStopAtBrickSteelAndWaterButCrossForestAndIce() {
		for (int type : new int[] { BRICK, STEEL, WATER }) {
			// row(19, 6, 19, type) fills row 19 from column 6 to column 19, a wall across both
			// tanks' paths; with button 1 both stop at posY 20, directly below it.
			start(map(row(19, 6, 19, type)));
			run(30, 1, 1);
			assertEquals("type " + type, 20.0, world.playerTanks[0].posY, 0);
			assertEquals("type " + type, 20.0, world.playerTanks[1].posY, 0);
		}
		for (int type : new int[] { FOREST, ICE }) {
			start(map(row(19, 6, 19, type)));
			run(30, 1, 1);
			assertTrue("type " + type, world.playerTanks[0].posY < 19);
			assertTrue("type " + type, world.playerTanks[1].posY < 19);
		}
	}

	@Test
	public void playerTankBlocksTheOther() {
		start(map(row(19, 6, 19, BRICK)));
		run(30, 1, 1);
		// Button code 4 moves only player one while player two stands still; posX 14 is where the
		// other tank halts it.
		run(30, 4, 0);
		assertEquals(14.0, world.playerTanks[0].posX, 0);
	}

	@Test
	public void bulletStopsAtSteelUntilPistolBonusIsTaken() {
		start(map(row(20, 8, 9, STEEL)));
		fire(0);
		run(10, 0, 0);
		assertEquals(1, world.playerBullets1[0].hitKind);
		assertEquals(STEEL, world.map[20][8].type);

		// The spent bullet is cleared so the next fire() starts fresh; the bonus of kind 6 at x 8,
		// y 24 is taken in one frame and adds 500 to scoreP1 only.
		world.playerBullets1[0] = null;
		world.bonus = new Score(6, 8, 24);
		run(1, 0, 0);
		assertNull(world.bonus);
		assertEquals(500, world.scoreP1);
		fire(0);
		run(10, 0, 0);
		// After that bonus a single shot clears both steel cells of the pair to type 0.
		assertEquals(0, world.map[20][8].type);
		assertEquals(0, world.map[20][9].type);
	}

	@Test
	public void enemyKilledByPlayerTwoScoresForPlayerTwo() {
		start(map());
		// The enemy sits at x 16, the same column as the bullet player two fires in the test
		// below, so the shot is credited to scoreP2 (100) and killsP2[0].
		TankData enemy = new TankData(1, 0, 0, .25, 16, 14);
		enemy.spawnState = 0;
		world.enemyTanks[0] = enemy;
		fire(1);
		run(40, 0, 0);
		assertEquals(1, enemy.explosionStage);
		assertEquals(100, world.scoreP2);
		assertEquals(1, world.killsP2[0]);
		assertEquals(0, world.scoreP1);
	}

	@Test
	public void shovelBonusWallsTheBaseInSteel() {
		start(map());
		// An enemy bullet at x 12 with direction 3 travels to the base at columns 12-13; the hit
		// sets baseDestroyed to 1 and the base tile to type 8.
		world.enemyBullets[0] = new EnemySpawn(12, 14, 3, 0.75, 0);
		run(15, 0, 0);
		assertEquals(1, world.baseDestroyed);
		assertEquals(8, world.base.type);

		start(map());
		// Once bonus kind 2 is taken, the same shot meets steel at row 23, column 12, stops with
		// hitKind 1 and leaves the base standing.
		world.bonus = new Score(2, 8, 24);
		run(1, 0, 0);
		world.enemyBullets[0] = new EnemySpawn(12, 14, 3, 0.75, 0);
		run(15, 0, 0);
		assertEquals(0, world.baseDestroyed);
		assertEquals(STEEL, world.map[23][12].type);
		assertEquals(1, world.enemyBullets[0].hitKind);
	}

	@Test
	public void gameEndsWhenBothPlayersAreOutOfTanks() {
		start(map());
		// With no lives left, respawning the first dead tank must not end the game while the other
		// tank is still alive; only the second death sets gameOver.
		world.playerTanks[0].lives = 0;
		world.playerTanks[1].lives = 0;
		world.enemyBullets[0] = new EnemySpawn(8, 14, 3, 0.75, 0);
		run(15, 0, 0);
		assertEquals(1, world.playerTanks[0].explosionStage);
		world.respawnPlayer(0);
		assertFalse(world.gameOver);

		world.enemyBullets[1] = new EnemySpawn(16, 14, 3, 0.75, 0);
		run(15, 0, 0);
		assertEquals(1, world.playerTanks[1].explosionStage);
		world.respawnPlayer(1);
		assertTrue(world.gameOver);
	}
}
