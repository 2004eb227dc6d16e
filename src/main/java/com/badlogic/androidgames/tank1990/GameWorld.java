/*
 * Runs one level of a grid-based tank game. The state is a tile grid indexed grid[y][x], a player
 * tank, up to four enemy tanks that each have one bullet slot, two player bullet slots, one bonus
 * on the map and several timed effects. update() is the per-frame driver, and it works in this
 * order: it moves the player from button input through queued steps, then updates player bullets,
 * spawns enemies, turns and moves enemies, updates enemy bullets, fires enemy bullets, handles
 * bonus pickup, runs the base-wall timer and checks whether the level is complete. Tanks fill 2x2
 * tiles with posX, posY at the top-left corner, and directions 1 to 4 move up, left, down and
 * right by lowering or raising posY or posX. Movement asks isBlocked or isBlockedFor first,
 * bullets rewrite tile types as they hit, and the results are left in public fields such as score,
 * kills, gameOver and levelComplete.
 */
package com.badlogic.androidgames.tank1990;

import java.util.Random;

public class GameWorld
{

	/**
	 * Set by loseLife() when no lives remain. Once it is true, update() skips its whole body.
	 */
	public boolean gameOver = false;
	/**
	 * Set by update() once enemiesToSpawn is 0 and all four enemy slots are null. loseLife() sets
	 * it back to false on game over.
	 */
	public boolean levelComplete = false;
	/**
	 * Raised by onEnemyKilled() and by bonus pickups. Each time it crosses a multiple of 25000,
	 * the player gets bonus type 7.
	 */
	public int score = 0;
	/**
	 * Kill counts indexed by enemy tier 0 to 3. A tier 4 kill adds score but has no entry here.
	 */
	public int[] kills = new int[4];
	float extraTime = 0.0f;
	Boolean running = true;
	Random random = new Random();
	/**
	 * Side of the square, in tiles, used when testing a bullet against a bullet.
	 */
	static float bulletSize = 0.5f;
	/**
	 * Indexed grid[y][x]. Each Tile's type drives blocking, ice sliding and bullet damage, and
	 * both bullet updates and fortifyBase() rewrite types in place.
	 */
	public Tile[][] grid;
	public Tile[] waterTiles;
	public Tile[] forestTiles;
	public Tile[] iceTiles;
	public int difficulty = 0;
	/**
	 * The base Tile. The hit tests treat base.x, base.y as the top-left corner of a 2x2 area, and
	 * fortifyBase() builds its walls around that area.
	 */
	public Tile base = null;
	/**
	 * Stays 0 until a bullet reaches the base, then becomes 1. The base tests in both bullet
	 * updates run only while it is 0.
	 */
	public int baseDestroyed = 0;
	public float baseExplosionTimer = 0.0f;
	/**
	 * Enemy tanks still to enter. spawnEnemy() lowers it by one for each new enemy and does
	 * nothing once it reaches 0.
	 */
	public int enemiesToSpawn = 20;
	/**
	 * Four enemy slots. A null slot is free for spawnEnemy() to fill, and slot i also owns
	 * enemyBullets[i].
	 */
	public TankData[] enemies = new TankData[4];
	public PlayerTank player;
	/**
	 * Holds at most one bonus on the map. spawnBonus() replaces it, and a pickup in applyBonus()
	 * sets it back to null.
	 */
	public Score bonus = null;
	/**
	 * Two player bullet slots. A slot becomes null when its bullet hits the base, kills an enemy
	 * or meets an enemy bullet.
	 */
	public EnemySpawn[] playerBullets = new EnemySpawn[2];
	/**
	 * Paired by index with enemies. fireEnemyBullets() fills a slot only when it is empty, so each
	 * enemy has at most one bullet in flight.
	 */
	public EnemySpawn[] enemyBullets = new EnemySpawn[4];
	public int level;
	/**
	 * Direction 1 to 4 of the move in progress, or 0 for none. movePlayer() receives it on each
	 * queued step.
	 */
	public int queuedDirection = 0;
	/**
	 * Steps left in the current move. A button press sets it to 4 and slideOnIce() sets it to 8;
	 * each movePlayer() call lowers it.
	 */
	int queuedSteps = 0;
	/**
	 * Seconds collected toward the next queued player step. update() compares it with the rate
	 * chosen by difficulty.
	 */
	float moveTimer = 0.0f;
	/**
	 * Seconds since enemies last had a chance to turn. It goes back to 0 every 5 seconds.
	 */
	float directionTimer = 0.0f;
	/**
	 * Seconds collected toward the next enemy movement step.
	 */
	float enemyMoveTimer = 0.0f;
	/**
	 * Seconds the enemies have been frozen. After 10 seconds the freeze ends.
	 */
	float freezeTimer = 0.0f;
	/**
	 * Seconds the player has been stopped. After 5 seconds the player can move again.
	 */
	float stopTimer = 0.0f;
	/**
	 * Sum of deltaTime since the last gated tick. Bullet updates and enemy spawning run only once
	 * it passes 0.02, and it is reset to 0 at the end of that update.
	 */
	float frameAccumulator = 0;
	/**
	 * Set on each player pickup to a Score of type 0 placed at the bonus position.
	 */
	public Score pointsPopup = null; 
	/**
	 * True once an ice slide has begun, so slideOnIce() is not called again until a button press
	 * clears it.
	 */
	boolean slideStarted = false;
	/**
	 * Set when the player picks up bonus type 3. While it is true, enemies do not turn, move or
	 * fire.
	 */
	boolean enemiesFrozen = false;
	/**
	 * Set when an enemy picks up bonus type 3. While it is true, update() skips the whole player
	 * movement block.
	 */
	boolean playerStopped = false;
	/**
	 * True while the base walls from a type 2 pickup are on their timer. update() advances
	 * shovelTimer and shovelTick only then.
	 */
	boolean shovelActive = false;
	float shovelTimer = 0.0f;
	float shovelTick = 0.0f;
	/**
	 * Number of wall flips left at the end of the timer. It starts at 10, and each half-second
	 * tick after 25 seconds lowers it by one.
	 */
	int shovelBlinks = 0;
	/**
	 * 0 with no walls, 1 after the first pickup, 2 after a second pickup. At 2, fortifyBase() also
	 * writes the outer ring.
	 */
	int shovelLevel = 0;


	/**
	 * Copies SaveManager.difficulty once, so a later change there affects only worlds built
	 * afterwards. grid and base stay null here. The movement, bullet and wall code indexes grid
	 * and reads base, so both must be assigned before update() runs.
	 */
	GameWorld (int lvl)
	{
		difficulty = SaveManager.difficulty;
		// The player starts at (8, 24), the same spot where loseLife() places a new tank.
		player = new PlayerTank(8.0, 24.0);
		level = lvl;
		for (int i = 0; i < 4; i++)
			kills[i] = 0;
	}
	

	/**
	 * Tells whether the player at playerX, playerY cannot step in direction dir. Tiles of type 1,
	 * 5 or above 8 block, and type 3 blocks unless player.canCross is set. The tile test runs only
	 * when the coordinate along the move is whole, so the front edge sits on a tile line. Live
	 * enemies are then tested with a fixed lookahead of 0.25.
	 */
	private Boolean isBlocked(double playerX, double playerY, int dir)
	{
		// Any index outside the grid, such as row -1 when posY is 0 and the tank moves up, lands
		// in the catch and counts as blocked. This is what stops tanks at the map edges.
		try{
			if (dir == 1)
			{
				// When posY has a fractional part, the tank is between rows and no tile test is
				// made; only the enemy test below applies.
				if (Math.floor(playerY) == playerY)
				{
					if (playerX == Math.floor(playerX))
					{
						// Whole posX: the tank covers exactly two columns, posX and posX+1, so
						// only those two tiles in row posY-1 are read.
						if(this.grid[(int)playerY - 1][(int)playerX].type == 1 ||	
								(this.grid[(int)playerY - 1][(int)playerX].type == 3 && player.canCross == false) ||
								this.grid[(int)playerY - 1][(int)playerX].type == 5 ||
								this.grid[(int)playerY - 1][(int)playerX].type > 8 )
							return true;
						else if(this.grid[(int)playerY - 1][(int)playerX + 1].type == 1 ||
								(this.grid[(int)playerY - 1][(int)playerX + 1].type == 3 && player.canCross == false)||
								this.grid[(int)playerY - 1][(int)playerX + 1].type == 5 ||
								this.grid[(int)playerY - 1][(int)playerX + 1].type > 8)
							return true;
					}
					else
					{
						// Fractional posX: the tank overlaps three columns. For example, posX 4.5
						// reads columns 4, 5 and 6 in the row above.
						if(this.grid[(int)playerY - 1][(int)Math.floor(playerX)].type == 1 ||
								(this.grid[(int)playerY - 1][(int)Math.floor(playerX)].type == 3 && player.canCross == false)||
								this.grid[(int)playerY - 1][(int)Math.floor(playerX)].type == 5 ||
								this.grid[(int)playerY - 1][(int)Math.floor(playerX)].type > 8)
							return true;
						else if(this.grid[(int)playerY - 1][(int)Math.floor(playerX) + 1].type == 1 ||
								(this.grid[(int)playerY - 1][(int)Math.floor(playerX) + 1].type == 3 && player.canCross == false)||
								this.grid[(int)playerY - 1][(int)Math.floor(playerX) + 1].type == 5 ||
								this.grid[(int)playerY - 1][(int)Math.floor(playerX) + 1].type > 8)
							return true;
						else if (this.grid[(int)playerY - 1][(int)Math.floor(playerX) + 2].type == 1 ||
								(this.grid[(int)playerY - 1][(int)Math.floor(playerX) + 2].type == 3 && player.canCross == false)||
								this.grid[(int)playerY - 1][(int)Math.floor(playerX) + 2].type == 5 ||
								this.grid[(int)playerY - 1][(int)Math.floor(playerX) + 2].type > 8)
							return true;
					}
				}
	
			}
			else if (dir == 2)
			{
				// Left mirrors up on the other axis. It reads column posX-1 for rows posY and
				// posY+1, or for three rows starting at floor(posY) when posY is fractional.
				if (Math.floor(playerX) == playerX)
				{
					if (playerY == Math.floor(playerY))
					{
						if(this.grid[(int)playerY][(int)playerX - 1].type == 1 ||
								(this.grid[(int)playerY][(int)playerX - 1].type == 3 && player.canCross == false) ||
								this.grid[(int)playerY][(int)playerX - 1].type == 5 ||
								this.grid[(int)playerY][(int)playerX - 1].type > 8)
							return true;
						else if(this.grid[(int)playerY + 1][(int)playerX - 1].type == 1 ||
								(this.grid[(int)playerY + 1][(int)playerX - 1].type == 3 && player.canCross == false)||
								this.grid[(int)playerY + 1][(int)playerX - 1].type == 5 ||
								this.grid[(int)playerY + 1][(int)playerX - 1].type > 8)
							return true;
					}
					else
					{
						if(this.grid[(int)Math.floor(playerY)][(int)playerX - 1].type == 1 ||
								(this.grid[(int)Math.floor(playerY)][(int)playerX - 1].type == 3 && player.canCross == false)||
								this.grid[(int)Math.floor(playerY)][(int)playerX - 1].type == 5 ||
								this.grid[(int)Math.floor(playerY)][(int)playerX - 1].type > 8)
							return true;
						else if(this.grid[(int)Math.floor(playerY) + 1][(int)playerX - 1].type == 1 ||
								(this.grid[(int)Math.floor(playerY) + 1][(int)playerX - 1].type == 3 && player.canCross == false)||
								this.grid[(int)Math.floor(playerY) + 1][(int)playerX - 1].type == 5 ||
								this.grid[(int)Math.floor(playerY) + 1][(int)playerX - 1].type > 8)
							return true;
						else if (this.grid[(int)Math.floor(playerY) + 2][(int)playerX - 1].type == 1 ||
								(this.grid[(int)Math.floor(playerY) + 2][(int)playerX - 1].type == 3 && player.canCross == false)||
								this.grid[(int)Math.floor(playerY) + 2][(int)playerX - 1].type == 5 ||
								this.grid[(int)Math.floor(playerY) + 2][(int)playerX - 1].type > 8)
							return true;
					}
				}
			}
			else if (dir == 3)
			{
				if (Math.floor(playerY) == playerY)
				{
					if (playerX == Math.floor(playerX))
					{
						// Down reads row posY+2, the first row below the two-row body, rather than
						// posY+1.
						if(this.grid[(int)playerY + 2][(int)playerX].type == 1 ||
								(this.grid[(int)playerY + 2][(int)playerX].type == 3 && player.canCross == false)||
								this.grid[(int)playerY + 2][(int)playerX].type == 5 ||
								this.grid[(int)playerY + 2][(int)playerX].type > 8)
							return true;
						else if(this.grid[(int)playerY + 2][(int)playerX + 1].type == 1 ||
								(this.grid[(int)playerY + 2][(int)playerX + 1].type == 3 && player.canCross == false) ||
								this.grid[(int)playerY + 2][(int)playerX + 1].type == 5 ||
								this.grid[(int)playerY + 2][(int)playerX + 1].type > 8)
							return true;
					}
					else
					{
						if(this.grid[(int)playerY + 2][(int)Math.floor(playerX)].type == 1 ||
								(this.grid[(int)playerY + 2][(int)Math.floor(playerX)].type == 3 && player.canCross == false) ||
								this.grid[(int)playerY + 2][(int)Math.floor(playerX)].type == 5||
								this.grid[(int)playerY + 2][(int)Math.floor(playerX)].type > 8)
							return true;
						else if(this.grid[(int)playerY + 2][(int)Math.floor(playerX) + 1].type == 1 ||
								(this.grid[(int)playerY + 2][(int)Math.floor(playerX) + 1].type == 3 && player.canCross == false)||
								this.grid[(int)playerY + 2][(int)Math.floor(playerX) + 1].type == 5 ||
								this.grid[(int)playerY + 2][(int)Math.floor(playerX) + 1].type > 8)
							return true;
						else if (this.grid[(int)playerY + 2][(int)Math.floor(playerX) + 2].type == 1 ||
								(this.grid[(int)playerY + 2][(int)Math.floor(playerX) + 2].type == 3 && player.canCross == false) ||
								this.grid[(int)playerY + 2][(int)Math.floor(playerX) + 2].type == 5 ||
								this.grid[(int)playerY + 2][(int)Math.floor(playerX) + 2].type > 8)
							return true;
					}
				}
			}	
			else if (dir == 4)
			{
				if (Math.floor(playerX) == playerX)
				{
					if (playerY == Math.floor(playerY))
					{
						// Right reads column posX+2, the first column past the two-column body.
						if(this.grid[(int)playerY][(int)playerX + 2].type == 1 ||
								(this.grid[(int)playerY][(int)playerX + 2].type == 3 && player.canCross == false)||
								this.grid[(int)playerY][(int)playerX + 2].type == 5 || 
								this.grid[(int)playerY][(int)playerX + 2].type > 8)
							return true;
						else if(this.grid[(int)playerY + 1][(int)playerX + 2].type == 1 ||
								(this.grid[(int)playerY + 1][(int)playerX + 2].type == 3 && player.canCross == false)||
								this.grid[(int)playerY + 1][(int)playerX + 2].type == 5 ||
								this.grid[(int)playerY + 1][(int)playerX + 2].type > 8)
							return true;
					}
					else
					{
						if(this.grid[(int)Math.floor(playerY)][(int)playerX + 2].type == 1 ||
								(this.grid[(int)Math.floor(playerY)][(int)playerX + 2].type == 3 && player.canCross == false)||
								this.grid[(int)Math.floor(playerY)][(int)playerX + 2].type == 5 || 
								this.grid[(int)Math.floor(playerY)][(int)playerX + 2].type > 8)
							return true;
						else if(this.grid[(int)Math.floor(playerY) + 1][(int)playerX + 2].type == 1 ||
								(this.grid[(int)Math.floor(playerY) + 1][(int)playerX + 2].type == 3 && player.canCross == false)||
								this.grid[(int)Math.floor(playerY) + 1][(int)playerX + 2].type == 5 || 
								this.grid[(int)Math.floor(playerY) + 1][(int)playerX + 2].type > 8)
							return true;
						else if (this.grid[(int)Math.floor(playerY) + 2][(int)playerX + 2].type == 1 ||
								(this.grid[(int)Math.floor(playerY) + 2][(int)playerX + 2].type == 3 && player.canCross == false)||
								this.grid[(int)Math.floor(playerY) + 2][(int)playerX + 2].type == 5 ||
								this.grid[(int)Math.floor(playerY) + 2][(int)playerX + 2].type > 8)
							return true;
					}
				}
			}
			// Tank collision ignores the tile grid and compares positions directly, so it also
			// applies mid-tile.
			for (int i = 0; i < 4; i++)
			{
				// Exploding enemies do not block. Enemies still spawning do, because spawnState is
				// not checked here.
				if (enemies[i] == null || enemies[i].explosionStage != 0)
					continue;
				if (dir == 1)
				{
					// The spans overlap across the move when one of the player's two edges lies
					// strictly inside the enemy's span, or when both spans match exactly. Along
					// the move, the point 0.25 ahead of the front edge must lie strictly inside
					// the enemy. Example: player (4, 10) moving up, enemy (5, 8): 5 < 6 < 7 holds,
					// and 9.75 lies between 8 and 10, so the move is blocked.
					if (((enemies[i].posX < playerX && enemies[i].posX + 2 > playerX) || 
							(enemies[i].posX < playerX + 2 && enemies[i].posX + 2 > playerX + 2) ||
							(enemies[i].posX == playerX && enemies[i].posX+2 == playerX + 2)) && 
							playerY - 0.25 < enemies[i].posY + 2 && playerY - 0.25 > enemies[i].posY)
						return true;
				}
				else if (dir == 2)
				{
					if (((enemies[i].posY < playerY && enemies[i].posY + 2 > playerY)  || 
							(enemies[i].posY < playerY + 2 && enemies[i].posY + 2 > playerY + 2) ||
							(enemies[i].posY == playerY && enemies[i].posY+2 == playerY + 2))  &&
							playerX - 0.25 < enemies[i].posX + 2 && playerX - 0.25 > enemies[i].posX)
						return true;
				}
				else if (dir == 3)
				{
					// Down measures from the bottom edge, so the probe point is playerY + 2.25.
					if (((enemies[i].posX < playerX && enemies[i].posX + 2 > playerX) ||
							(enemies[i].posX < playerX + 2 && enemies[i].posX + 2 > playerX + 2) ||
							(enemies[i].posX == playerX && enemies[i].posX+2 == playerX + 2)) && 
							playerY + 2.25 < enemies[i].posY + 2 && playerY + 2.25 > enemies[i].posY)
						return true;
				}
				else if (dir == 4)
				{
					if  (((enemies[i].posY < playerY && enemies[i].posY + 2 > playerY) ||
							(enemies[i].posY < playerY + 2 && enemies[i].posY + 2 > playerY + 2) ||
							(enemies[i].posY == playerY && enemies[i].posY+2 == playerY + 2)) && 
							playerX + 2.25 < enemies[i].posX + 2 && playerX + 2.25 > enemies[i].posX)
						return true;
				}
			}
	
			// Reached only when no tile ahead blocks and no live enemy is in the way.
			return false;
		}
		catch (Exception e) {
			return true;
		}
	}
	
	/**
	 * Enemy counterpart of isBlocked. Type-3 tiles block unless enemy.canCross is set. The lookahead
	 * is enemy.speed, and the other tanks tested are the player and every other live enemy.
	 */
	private Boolean isBlockedFor(double tankX, double tankY, int dir, TankData enemy)
	{
		// Out-of-range grid reads land in the same catch as in isBlocked, so map edges block
		// enemies too.
		try{
			// The tile rows and columns read here match isBlocked exactly. Only the canCross flag
			// comes from the enemy.
			if (dir == 1)
			{
				if (Math.floor(tankY) == tankY)
				{
					if (tankX == Math.floor(tankX))
					{
						if(this.grid[(int)tankY - 1][(int)tankX].type == 1 ||	
								(this.grid[(int)tankY - 1][(int)tankX].type == 3 && enemy.canCross == false) ||
								this.grid[(int)tankY - 1][(int)tankX].type == 5 ||
								this.grid[(int)tankY - 1][(int)tankX].type > 8 )
							return true;
						else if(this.grid[(int)tankY - 1][(int)tankX + 1].type == 1 ||
								(this.grid[(int)tankY - 1][(int)tankX + 1].type == 3 && enemy.canCross == false)||
								this.grid[(int)tankY - 1][(int)tankX + 1].type == 5 ||
								this.grid[(int)tankY - 1][(int)tankX + 1].type > 8)
							return true;
					}
					else
					{
						if(this.grid[(int)tankY - 1][(int)Math.floor(tankX)].type == 1 ||
								(this.grid[(int)tankY - 1][(int)Math.floor(tankX)].type == 3 && enemy.canCross == false)||
								this.grid[(int)tankY - 1][(int)Math.floor(tankX)].type == 5 ||
								this.grid[(int)tankY - 1][(int)Math.floor(tankX)].type > 8)
							return true;
						else if(this.grid[(int)tankY - 1][(int)Math.floor(tankX) + 1].type == 1 ||
								(this.grid[(int)tankY - 1][(int)Math.floor(tankX) + 1].type == 3 && enemy.canCross == false)||
								this.grid[(int)tankY - 1][(int)Math.floor(tankX) + 1].type == 5 ||
								this.grid[(int)tankY - 1][(int)Math.floor(tankX) + 1].type > 8)
							return true;
						else if (this.grid[(int)tankY - 1][(int)Math.floor(tankX) + 2].type == 1 ||
								(this.grid[(int)tankY - 1][(int)Math.floor(tankX) + 2].type == 3 && enemy.canCross == false)||
								this.grid[(int)tankY - 1][(int)Math.floor(tankX) + 2].type == 5 ||
								this.grid[(int)tankY - 1][(int)Math.floor(tankX) + 2].type > 8)
							return true;
					}
				}
	
			}
			else if (dir == 2)
			{
				if (Math.floor(tankX) == tankX)
				{
					if (tankY == Math.floor(tankY))
					{
						if(this.grid[(int)tankY][(int)tankX - 1].type == 1 ||
								(this.grid[(int)tankY][(int)tankX - 1].type == 3 && enemy.canCross == false) ||
								this.grid[(int)tankY][(int)tankX - 1].type == 5 ||
								this.grid[(int)tankY][(int)tankX - 1].type > 8)
							return true;
						else if(this.grid[(int)tankY + 1][(int)tankX - 1].type == 1 ||
								(this.grid[(int)tankY + 1][(int)tankX - 1].type == 3 && enemy.canCross == false)||
								this.grid[(int)tankY + 1][(int)tankX - 1].type == 5 ||
								this.grid[(int)tankY + 1][(int)tankX - 1].type > 8)
							return true;
					}
					else
					{
						if(this.grid[(int)Math.floor(tankY)][(int)tankX - 1].type == 1 ||
								(this.grid[(int)Math.floor(tankY)][(int)tankX - 1].type == 3 && enemy.canCross == false)||
								this.grid[(int)Math.floor(tankY)][(int)tankX - 1].type == 5 ||
								this.grid[(int)Math.floor(tankY)][(int)tankX - 1].type > 8)
							return true;
						else if(this.grid[(int)Math.floor(tankY) + 1][(int)tankX - 1].type == 1 ||
								(this.grid[(int)Math.floor(tankY) + 1][(int)tankX - 1].type == 3 && enemy.canCross == false)||
								this.grid[(int)Math.floor(tankY) + 1][(int)tankX - 1].type == 5 ||
								this.grid[(int)Math.floor(tankY) + 1][(int)tankX - 1].type > 8)
							return true;
						else if (this.grid[(int)Math.floor(tankY) + 2][(int)tankX - 1].type == 1 ||
								(this.grid[(int)Math.floor(tankY) + 2][(int)tankX - 1].type == 3 && enemy.canCross == false)||
								this.grid[(int)Math.floor(tankY) + 2][(int)tankX - 1].type == 5 ||
								this.grid[(int)Math.floor(tankY) + 2][(int)tankX - 1].type > 8)
							return true;
					}
				}
			}
			else if (dir == 3)
			{
				if (Math.floor(tankY) == tankY)
				{
					if (tankX == Math.floor(tankX))
					{
						if(this.grid[(int)tankY + 2][(int)tankX].type == 1 ||
								(this.grid[(int)tankY + 2][(int)tankX].type == 3 && enemy.canCross == false)||
								this.grid[(int)tankY + 2][(int)tankX].type == 5 ||
								this.grid[(int)tankY + 2][(int)tankX].type > 8)
							return true;
						else if(this.grid[(int)tankY + 2][(int)tankX + 1].type == 1 ||
								(this.grid[(int)tankY + 2][(int)tankX + 1].type == 3 && enemy.canCross == false) ||
								this.grid[(int)tankY + 2][(int)tankX + 1].type == 5 ||
								this.grid[(int)tankY + 2][(int)tankX + 1].type > 8)
							return true;
					}
					else
					{
						if(this.grid[(int)tankY + 2][(int)Math.floor(tankX)].type == 1 ||
								(this.grid[(int)tankY + 2][(int)Math.floor(tankX)].type == 3 && enemy.canCross == false) ||
								this.grid[(int)tankY + 2][(int)Math.floor(tankX)].type == 5||
								this.grid[(int)tankY + 2][(int)Math.floor(tankX)].type > 8)
							return true;
						else if(this.grid[(int)tankY + 2][(int)Math.floor(tankX) + 1].type == 1 ||
								(this.grid[(int)tankY + 2][(int)Math.floor(tankX) + 1].type == 3 && enemy.canCross == false)||
								this.grid[(int)tankY + 2][(int)Math.floor(tankX) + 1].type == 5 ||
								this.grid[(int)tankY + 2][(int)Math.floor(tankX) + 1].type > 8)
							return true;
						else if (this.grid[(int)tankY + 2][(int)Math.floor(tankX) + 2].type == 1 ||
								(this.grid[(int)tankY + 2][(int)Math.floor(tankX) + 2].type == 3 && enemy.canCross == false) ||
								this.grid[(int)tankY + 2][(int)Math.floor(tankX) + 2].type == 5 ||
								this.grid[(int)tankY + 2][(int)Math.floor(tankX) + 2].type > 8)
							return true;
					}
				}
			}	
			else if (dir == 4)
			{
				if (Math.floor(tankX) == tankX)
				{
					if (tankY == Math.floor(tankY))
					{
						if(this.grid[(int)tankY][(int)tankX + 2].type == 1 ||
								(this.grid[(int)tankY][(int)tankX + 2].type == 3 && enemy.canCross == false)||
								this.grid[(int)tankY][(int)tankX + 2].type == 5 || 
								this.grid[(int)tankY][(int)tankX + 2].type > 8)
							return true;
						else if(this.grid[(int)tankY + 1][(int)tankX + 2].type == 1 ||
								(this.grid[(int)tankY + 1][(int)tankX + 2].type == 3 && enemy.canCross == false)||
								this.grid[(int)tankY + 1][(int)tankX + 2].type == 5 ||
								this.grid[(int)tankY + 1][(int)tankX + 2].type > 8)
							return true;
					}
					else
					{
						if(this.grid[(int)Math.floor(tankY)][(int)tankX + 2].type == 1 ||
								(this.grid[(int)Math.floor(tankY)][(int)tankX + 2].type == 3 && enemy.canCross == false)||
								this.grid[(int)Math.floor(tankY)][(int)tankX + 2].type == 5 || 
								this.grid[(int)Math.floor(tankY)][(int)tankX + 2].type > 8)
							return true;
						else if(this.grid[(int)Math.floor(tankY) + 1][(int)tankX + 2].type == 1 ||
								(this.grid[(int)Math.floor(tankY) + 1][(int)tankX + 2].type == 3 && enemy.canCross == false)||
								this.grid[(int)Math.floor(tankY) + 1][(int)tankX + 2].type == 5 || 
								this.grid[(int)Math.floor(tankY) + 1][(int)tankX + 2].type > 8)
							return true;
						else if (this.grid[(int)Math.floor(tankY) + 2][(int)tankX + 2].type == 1 ||
								(this.grid[(int)Math.floor(tankY) + 2][(int)tankX + 2].type == 3 && enemy.canCross == false)||
								this.grid[(int)Math.floor(tankY) + 2][(int)tankX + 2].type == 5 ||
								this.grid[(int)Math.floor(tankY) + 2][(int)tankX + 2].type > 8)
							return true;
					}
				}
			}
			// The player blocks enemies only while not exploding. Its spawnState is not checked,
			// so a tank still spawning blocks.
			if (player != null && player.explosionStage == 0)
			{
				if (dir == 1)
				{
					// The probe distance is enemy.speed, not 0.25. Example: an enemy at tankY 10
					// with speed 0.5 moving up tests point 9.5 against the player's span posY to
					// posY+2.
					if (((player.posX < tankX && player.posX + 2 > tankX) || 
							(player.posX < tankX + 2 && player.posX + 2 > tankX + 2) ||
							(player.posX == tankX && player.posX+2 == tankX + 2)) && 
							tankY - enemy.speed < player.posY + 2 && tankY - enemy.speed > player.posY)
						return true;
				}
				else if (dir == 2)
				{
					if (((player.posY < tankY && player.posY + 2 > tankY)  || 
							(player.posY < tankY + 2 && player.posY + 2 > tankY + 2) ||
							(player.posY == tankY && player.posY+2 == tankY + 2))  &&
							tankX - enemy.speed < player.posX + 2 && tankX - enemy.speed > player.posX)
						return true;
				}
				else if (dir == 3)
				{
					if (((player.posX < tankX && player.posX + 2 > tankX) ||
							(player.posX < tankX + 2 && player.posX + 2 > tankX + 2) ||
							(player.posX == tankX && player.posX+2 == tankX + 2)) && 
							tankY + 2 + enemy.speed < player.posY + 2 && tankY + 2+ enemy.speed > player.posY)
						return true;
				}
				else if (dir == 4)
				{
					if  (((player.posY < tankY && player.posY + 2 > tankY) ||
							(player.posY < tankY + 2 && player.posY + 2 > tankY + 2) ||
							(player.posY == tankY && player.posY+2 == tankY + 2)) && 
							tankX + 2 + enemy.speed < player.posX + 2 && tankX + 2 + enemy.speed > player.posX)
						return true;
				}
			}
				
			// The loop skips the enemy itself, otherwise it would always block on its own body.
			for (int i = 0; i < 4; i++)
			{
				if (enemies[i] == null || enemies[i].explosionStage != 0 || enemies[i].equals(enemy))
					continue;
				if (dir == 1)
				{
					if (((enemies[i].posX < tankX && enemies[i].posX + 2 > tankX) || 
							(enemies[i].posX < tankX + 2 && enemies[i].posX + 2 > tankX + 2) ||
							(enemies[i].posX == tankX && enemies[i].posX+2 == tankX + 2)) && 
							tankY - enemy.speed < enemies[i].posY + 2 && tankY - enemy.speed > enemies[i].posY)
						return true;
				}
				else if (dir == 2)
				{
					if (((enemies[i].posY < tankY && enemies[i].posY + 2 > tankY)  || 
							(enemies[i].posY < tankY + 2 && enemies[i].posY + 2 > tankY + 2) ||
							(enemies[i].posY == tankY && enemies[i].posY+2 == tankY + 2))  &&
							tankX - enemy.speed < enemies[i].posX + 2 && tankX - enemy.speed > enemies[i].posX)
						return true;
				}
				else if (dir == 3)
				{
					if (((enemies[i].posX < tankX && enemies[i].posX + 2 > tankX) ||
							(enemies[i].posX < tankX + 2 && enemies[i].posX + 2 > tankX + 2) ||
							(enemies[i].posX == tankX && enemies[i].posX+2 == tankX + 2)) && 
							tankY +2  + enemy.speed < enemies[i].posY + 2 && tankY + 2 + enemy.speed > enemies[i].posY)
						return true;
				}
				else if (dir == 4)
				{
					if  (((enemies[i].posY < tankY && enemies[i].posY + 2 > tankY) ||
							(enemies[i].posY < tankY + 2 && enemies[i].posY + 2 > tankY + 2) ||
							(enemies[i].posY == tankY && enemies[i].posY+2 == tankY + 2)) && 
							tankX + 2  + enemy.speed < enemies[i].posX + 2 && tankX + 2 + enemy.speed > enemies[i].posX)
						return true;
				}
			}
	
			// No tile, player or other live enemy is in the way.
			return false;
		}
		catch (Exception e) {
			return true;
		}
	}

	
	// Keeps the player sliding while any tile under the tank is of type 4.
	private void slideOnIce(float deltaTime) 
	{
		// Flooring both coordinates picks the tile under the top-left corner. The test then covers
		// columns x, x+1 and rows y, y+1 from there.
		int x = (int) Math.floor(player.posX);
		int y = (int) Math.floor(player.posY);
		if (this.grid[y][x].type != 4 && this.grid[y][x+1].type != 4 && this.grid[y+1][x].type != 4 && this.grid[y+1][x+1].type != 4)
			return;
		// 8 steps is twice the 4 steps a button press queues.
		queuedSteps = 8;
		// The slide keeps the direction the tank already faces.
		queuedDirection = player.direction;
		// Adding deltaTime and moving once right away mirrors the button path in update(). That
		// leaves 7 steps for update()'s rate-limited loop.
		moveTimer += deltaTime;
		movePlayer(queuedDirection);
		// slideStarted stays true until a button press clears it in update(). This stops
		// slideOnIce() from restarting every frame.
		slideStarted = true;
		if (SaveManager.soundOn) Assets.slideSound.play(1.0f);
	}

	/**
	 * Turns the player to face dir even when the move is blocked, so a blocked press still changes
	 * facing. dir 0 only uses up a queued step.
	 */
	private void movePlayer(int dir)
	{
		// This decrement happens before the dir check, so calling it with 0 still counts down
		// queuedSteps.
		queuedSteps--;
		if (dir != 0)
		{
			if (dir == 1)
			{
				player.direction = 1;
				// posY shrinks going up and grows going down. The step is player.speed, and a
				// blocked step leaves the position unchanged rather than moving part way.
				if (!isBlocked(player.posX, player.posY, 1))
					player.posY = player.posY - player.speed;
			}
			else if (dir == 2)
			{
				player.direction = 2;
				if (!isBlocked(player.posX, player.posY, 2))
					player.posX = player.posX - player.speed;
			}
			else if (dir == 3)
			{
				player.direction = 3;
				if (!isBlocked(player.posX, player.posY, 3))
					player.posY = player.posY + player.speed;
			}
			else if (dir == 4)
			{
				player.direction = 4;
				if (!isBlocked(player.posX, player.posY, 4))
					player.posX = player.posX + player.speed;
			}
		}
	}
	
	/**
	 * Scores a destroyed enemy by its tier: 100 per tier level, from 100 at tier 0 to 500 at tier 4.
	 * Tier 4 adds score but is not counted in kills, which has four entries.
	 */
	private void onEnemyKilled(TankData enemy)
	{
		// prev is kept so the 25000 check below can see whether this kill crossed a threshold.
		int prev = this.score;
		if (enemy.tier == 0)
		{
			this.score += 100;
			kills[0]++;
		}
		else if (enemy.tier == 1)
		{
			this.score += 200;
			kills[1]++;
		}
		else if (enemy.tier == 2)
		{
			this.score += 300;
			kills[2]++;
		}
		else if (enemy.tier == 3)
		{
			this.score += 400;
			kills[3]++;
		}
		else if (enemy.tier == 4)
		{
			this.score += 500;
		}
		// Integer division counts whole 25000s. Example: prev 24900 plus 200 gives 25100, and 0 <
		// 1, so bonus type 7 is applied and the extra-life sound plays. A single kill can cross at
		// most one threshold.
		if (prev / 25000 < this.score /25000)
		{
			player.applyBonus(7);
			if (SaveManager.soundOn) Assets.soundExtraLife.play(1.0f);
		}
	}
	
	/**
	 * Lets the player, and then any live, fully spawned enemy, pick up the bonus on the map.
	 * bonus.posX and bonus.posY are the bonus tile's x and y. Picking up clears bonus, so only
	 * one taker per frame.
	 */
	private void applyBonus()
	{
		if (bonus != null)
		{
			// x and y are read once, before either pass. After the player takes the bonus, the
			// bonus != null checks stop the enemy pass.
			double x, y;
			x = bonus.posX;
			y = bonus.posY;
			// An exploding player cannot collect. Unlike the enemy pass, spawnState is not checked
			// for the player.
			if (player != null && player.explosionStage == 0)
			{
				if (bonus != null)
				{
					double pX, pY;
					pX = player.posX;
					pY = player.posY;
					
					// The four clauses test the player's four corners against the bonus's 2x2
					// square. The near sides are closed and the far sides are open. Example: bonus
					// (10, 10), player (11, 9.5): the lower-left corner (11, 11.5) is inside, so
					// the bonus is taken.
					if ((x <= pX && pX < x + 2 && y <= pY && pY < y + 2) || 
						(x < pX + 2 && pX + 2 <= x + 2 && y <= pY && pY < y + 2) ||
						(x <= pX && pX < x + 2 && y < pY + 2 && pY + 2 <= y + 2) ||
						(x < pX + 2 && pX + 2 <= x + 2 && y < pY + 2 && pY + 2 <= y + 2))
					{
						if (SaveManager.soundOn)
						{
							// Type 7 plays the extra-life sound; every other type plays the normal
							// pickup sound.
							if (bonus.type == 7) 
								{if (SaveManager.soundOn) Assets.soundExtraLife.play(1.0f);}
							else if (SaveManager.soundOn) Assets.bonusPickupSound.play(1.0f);
						}
						
						// Type 2 walls the base with type 5 tiles. shovelBlinks 10 starts the
						// countdown that update() runs after 25 seconds.
						if (bonus.type == 2)
						{
							// A pickup while shovelLevel is already 1 or 2 raises it to 2, so
							// fortifyBase(5) also builds the outer ring.
							if (shovelLevel == 0)
								shovelLevel = 1;
							else
								shovelLevel = 2;
							fortifyBase(5);
							shovelActive = true;
							shovelTimer = 0.0f;
							shovelTick = 0.0f;
							shovelBlinks = 10;
						}
						else if (bonus.type == 3)
						{
							// Type 3 from the player freezes enemies. update() counts freezeTimer
							// up to 10 seconds.
							freezeTimer = 0.0f;
							enemiesFrozen = true;
						}
						else if (bonus.type == 4)
						{
							// Type 4 from the player sets every non-null enemy exploding,
							// including ones still spawning. This goes straight to explosionStage
							// without onEnemyKilled(), so these enemies add no score or kills.
							for (int i = 0; i < 4; i++)
							{
								if (enemies[i] != null)
									enemies[i].explosionStage = 1;
							}
							if (SaveManager.soundOn) Assets.explosionSound.play(1.0f);
						}
						else
						{
							// Other types, including 0, 1 and 5 to 7, are handled by
							// PlayerTank.applyBonus().
							this.player.applyBonus(bonus.type);
						}
						
						// Every player pickup is worth 500 points on top of its effect.
						pointsPopup = new Score(0, bonus.posX, bonus.posY);
						score += 500;
						// Same threshold test as onEnemyKilled(). Example: 24800 plus 500 gives
						// 25300, and 0 < 1, so an extra bonus type 7 is applied.
						if ((score - 500) / 25000 < score /25000)
						{
							player.applyBonus(7);
							if (SaveManager.soundOn) Assets.soundExtraLife.play(1.0f);
						}
						// Clearing here lets the enemy pass below see null and skip.
						bonus = null;
					}
				}
			}
			for (int i = 0; i < 4; i++)
			{
				// Enemies collect only once fully spawned and while not exploding.
				if (enemies[i] != null && enemies[i].spawnState == 0 && enemies[i].explosionStage == 0)
				{
					if (bonus != null)
					{
						double eX, eY;
						eX = enemies[i].posX;
						eY = enemies[i].posY;
						
						// Same corner test as for the player, against this enemy's 2x2 body.
						if ((x <= eX && eX < x + 2 && y <= eY && eY < y + 2) || 
								(x < eX + 2 && eX + 2 <= x + 2 && y <= eY && eY < y + 2) ||
								(x <= eX && eX < x + 2 && y < eY + 2 && eY + 2 <= y + 2) ||
								(x < eX+ 2 && eX + 2 <= x + 2 && y < eY + 2 && eY + 2 <= y + 2))
							{
							if (SaveManager.soundOn) Assets.bonusPickupSound.play(1.0f);
							// Type 1 sets armour to 3 on every live enemy, not just the one that
							// took it.
							if (bonus.type == 1)
							{
								for (int j = 0; j < 4; j++)
								{
									if (enemies[j] != null && enemies[j].explosionStage == 0)
										enemies[j].armour = 3;
								}
							}
							else if (bonus.type == 2)
							{
								shovelActive = false;
								shovelTimer = 0.0f;
								shovelTick = 0.0f;
								shovelBlinks = 0;
								shovelLevel = 0;
								fortifyBase(0);
							}
							else if (bonus.type == 3)
							{
								// Type 3 from an enemy stops the player for 5 seconds instead of
								// freezing enemies.
								stopTimer = 0.0f;
								playerStopped = true;
							}
							else if (bonus.type == 4)
							{
								// Type 4 from an enemy sets the player exploding.
								player.explosionStage = 1;
								if (SaveManager.soundOn) Assets.bigExplosionSound.play(1.0f);
							}
							else
							{
								// Other types go to this enemy's own applyEvent().
								enemies[i].applyEvent(bonus.type);
							}
							// After one enemy takes the bonus, later enemies in the loop see null
							// and skip.
							bonus = null;
						}
					}
				}
			}	
		}
	}
	
	/**
	 * Fills at most one free slot per call, the first null one. It picks tier 0 to 3, armour
	 * weighted by level, and a spawn column from the slot index.
	 */
	private void spawnEnemy(float deltaTime)
	{
		// With none left to spawn, slots that empty stay empty. This is what lets update() find
		// all four slots null and finish the level.
		if (enemiesToSpawn == 0)
			return;
		for (int i = 0; i < 4; i++)
		{
			if (enemies[i] == null)
			{
				int spawnPoint, armour, roll, tier;
				// Slots 0 to 2 use their own index as the spawn column index. Slot 3 picks one of
				// the three at random. The x coordinate is 12 * spawnPoint, giving columns 0, 12 or 24.
				if (i == 3)
					spawnPoint = this.random.nextInt(3);
				else
					spawnPoint = i;
				// Tiers from this method are always 0 to 3, so onEnemyKilled()'s tier 4 branch is
				// never reached for enemies created here.
				tier = this.random.nextInt(4);
				roll = this.random.nextInt(10);
				double speed;
				// One spawn in four (tier == 1) moves at 0.5 per step, the rest at 0.25.
				if (tier == 1)
					speed = 0.5;
				else
					speed = 0.25;
				// A roll of 0 to 9 chooses armour. Up to level 20 the weights are 3/2/2/3 out of 10
				// for armour 0 to 3. Up to level 50 they are 2/3/2/3, and above that 1/2/4/3. The
				// trailing else branches are never reached, since nextInt(10) only returns 0 to 9.
				if (level <= 20)
				{
					if (roll == 0 || roll == 1 || roll == 2)
						armour = 0;
					else if (roll == 3 || roll == 4)
						armour = 1;
					else if (roll == 5 || roll == 6)
						armour = 2;
					else if (roll == 7 || roll == 8 || roll == 9)
						armour = 3;
					else
						armour = 0;
				}
				else if (level <= 50)
				{
					if (roll == 0 || roll == 1)
						armour = 0;
					else if (roll == 2 || roll == 3 || roll == 4)
						armour = 1;
					else if (roll == 5 || roll == 6)
						armour = 2;
					else if (roll == 7 || roll == 8 || roll == 9)
						armour = 3;
					else
						armour = 0;
				}
				else
				{
					if (roll == 0)
						armour = 0;
					else if (roll == 1 || roll == 2)
						armour = 1;
					else if (roll == 3 || roll == 4 || roll == 5 || roll == 6)
						armour = 2;
					else if (roll == 7 || roll == 8 || roll == 9)
						armour = 3;
					else
						armour = 0;
				}
				// The enemy starts at row 0 and column 12 * spawnPoint with the tier, armour and
				// speed chosen above.
				enemies[i] = new TankData(3,tier, armour, speed, 12 * spawnPoint,0);
				enemiesToSpawn--;
				// Returning after one fill limits spawning to one enemy per call, even when
				// several slots are free.
				return;
			}
		}
	}

	/**
	 * Writes material into the tile types around the base's 2x2 area. The inner ring is always
	 * written; the outer ring is written when shovelLevel is 2 or material is 0. Both rings cover
	 * the row above and the columns on each side, but never the rows below the base. update() and
	 * applyBonus() call it with 5 for walls, 1 to restore, and 0 to clear.
	 */
	private void fortifyBase(int material)
	{
		// No bounds check is made. The base must sit at least two rows from the top and two
		// columns from each side, or the writes fall outside the grid.
		int x = base.x;
		int y = base.y;
		// Inner ring, 8 tiles: row y-1 from column x-1 to x+2, plus columns x-1 and x+2 in rows y
		// and y+1.
		this.grid[y-1][x-1].type = material;
		this.grid[y][x-1].type = material;
		this.grid[y+1][x-1].type = material;
		this.grid[y-1][x].type = material;
		this.grid[y-1][x+1].type = material;
		this.grid[y-1][x+2].type = material;
		this.grid[y][x+2].type = material;
		this.grid[y+1][x+2].type = material;
		// Outer ring, 12 tiles: row y-2 from column x-2 to x+3, plus columns x-2 and x+3 in rows
		// y-1 to y+1. Clearing with 0 always removes it, whatever shovelLevel is.
		if (shovelLevel == 2 || material == 0)
		{
			this.grid[y-2][x-2].type = material;
			this.grid[y-1][x-2].type = material;
			this.grid[y][x-2].type = material;
			this.grid[y+1][x-2].type = material;
			this.grid[y-2][x-1].type = material;
			this.grid[y-2][x].type = material;
			this.grid[y-2][x+1].type = material;
			this.grid[y-2][x+2].type = material;
			this.grid[y-2][x+3].type = material;
			this.grid[y-1][x+3].type = material;
			this.grid[y][x+3].type = material;
			this.grid[y+1][x+3].type = material;
		}
	}
	
	/**
	 * Advances each live player bullet one step, applying tile damage, then tests it against the
	 * base, enemies and enemy bullets. hit == true means the bullet has already hit something and
	 * only its hitKind remains to be shown.
	 */
	private void updatePlayerBullets()
	{
		// Both slots are processed each call; a hit bullet is skipped until its slot is emptied.
		for (int i = 0; i < 2; i++)
		{
			EnemySpawn b = playerBullets[i];
			if (b == null || b.hit == true)
				continue;
			// x and y hold the position before this step. The base, enemy and bullet tests after
			// the switch use these values, not the moved position.
			double x = b.posX;
			double y = b.posY;
			// Set when the first cell's pass branch has already moved the bullet, so the second
			// cell's pass branch does not move it a second time.
			int stepped = 0;
			try{
			switch(b.direction)
			{
				// Up
				case 1:
				{
					// Going up, the bullet's x lies on the line between two columns. Example:
					// bullet (9.0, 15.25) reads row ceil(15.25) - 1 = 15 at columns 8 and 9.
					Tile t1 = this.grid[(int)Math.ceil(y) - 1][(int)Math.floor(x) - 1];
					Tile t2 = this.grid[(int)Math.ceil(y) - 1][(int)Math.floor(x)];
					int topLeft = t1.type;
					int topRight = t2.type;

					// Tier 2 player bullets remove any cell of type 5, 1 or above 10 outright. The
					// cells are judged independently, and hitKind 1 is set.
					if (b.tier == 2)
					{
						if (topLeft == 5 || topLeft == 1 || topLeft > 10)
						{
							b.hitKind = 1; //break
							b.hit = true;
							t1.type = 0;
						}
						if (topRight == 5 || topRight == 1 || topRight > 10)
						{
							b.hitKind = 1; //break
							b.hit = true;
							t2.type = 0;
						}							
					}
					else if (topLeft != 5 && topRight != 5)
					{
						// Going up, a type 1 cell becomes 11. Types 13 and 24 are removed, 14
						// becomes 22, and 22 or 11 are removed with a pass step as long as the
						// other cell is not a type the shot damages.
						if (topLeft == 1)
						{
							b.hitKind = 2; //damage
							b.hit = true;
							t1.type = 11;
						}
						else if (topLeft == 13 || topLeft == 24) // destroy
						{
							b.hitKind = 2;
							b.hit = true;
							t1.type = 0;
						}
						else if ((topLeft == 22 || topLeft == 11) && (topRight != 1 && topRight != 12 && topRight != 13 && topRight != 23)) // pass
						{
							stepped = 1;
							b.posY -= b.step;
							b.hitKind = 2;
							b.hit = true;
							t1.type = 0;
						}
						else if (topLeft == 14) //damage
						{
							b.hitKind = 2;
							b.hit = true;
							t1.type = 22;
						}

						// The right cell follows the mirror rule: 1 becomes 11, 13 or 23 are
						// removed, 12 becomes 21, and 21 or 11 pass.
						if (topRight == 1)
						{
							b.hitKind = 2; //damage
							b.hit = true;
							t2.type = 11;
						}
						else if (topRight == 13 || topRight == 23) // destroy
						{
							b.hitKind = 2;
							b.hit = true;
							t2.type = 0;
						}
						else if ((topRight == 21 || topRight == 11) && (topLeft != 1 && topLeft != 14 && topLeft != 13 && topLeft != 24)) // pass
						{
							if (stepped == 0)
							b.posY -= b.step;
							b.hitKind = 2;
							b.hit = true;
							t2.type = 0;
						}
						else if (topRight == 12) //damage
						{
							b.hitKind = 2;
							b.hit = true;
							t2.type = 21;
						}
					}
					else
					{
						b.hitKind = 1; // break
						b.hit = true;
						if (topLeft == 5)
						{
							if (topRight == 1)
								t2.type = 11;
							else if (topRight == 12)
								t2.type = 21;
							else if (topRight == 13 || topRight == 23)
								t2.type = 0;
						}
						else if (topRight == 5)
						{
							if (topLeft == 1)
								t1.type = 11;
							else if (topLeft == 14)
								t1.type = 22;
							else if (topLeft == 13 || topLeft == 24)
								t1.type = 0;
						}
					}
					// The bullet advances only when no cell rule fired. A hit bullet stays where
					// it struck.
					if (!b.hit)
						b.posY -= b.step;
					break;
				}
				// Left
				case 2:
				{
					// Going left, the bullet's y lies on a row line. It reads rows floor(y)-1 and
					// floor(y) in column ceil(x)-1. Type 1 becomes 12; 14 or 24 and 14 or 22 are
					// removed; 13 becomes 23 and 11 becomes 21.
					Tile t1 = this.grid[(int)Math.floor(y) - 1][(int)Math.ceil(x) - 1];
					Tile t2 = this.grid[(int)Math.floor(y) ][(int)Math.ceil(x) - 1];
					int leftTop = t1.type;
					int leftBottom = t2.type;

					if (b.tier == 2)
					{
						if (leftTop == 5 || leftTop == 1 || leftTop > 10)
						{
							b.hitKind = 1; //break
							b.hit = true;
							t1.type = 0;
						}
						if (leftBottom == 5 || leftBottom == 1 || leftBottom > 10)
						{
							b.hitKind = 1; //break
							b.hit = true;
							t2.type = 0;
						}							
					}
					else if (leftTop != 5 && leftBottom != 5)
					{
						if (leftTop == 1)
						{
							b.hitKind = 2; //damage
							b.hit = true;
							t1.type = 12;
						}
						else if (leftTop == 14 || leftTop == 24) // destroy
						{
							b.hitKind = 2;
							b.hit = true;
							t1.type = 0;
						}
						else if ((leftTop == 23 || leftTop == 12) && (leftBottom != 1 && leftBottom != 11 && leftBottom != 14 && leftBottom != 22)) // pass
						{
							stepped = 1;
							b.posX -= b.step;
							b.hitKind = 2;
							b.hit = true;
							t1.type = 0;
						}
						else if (leftTop == 13) //damage
						{
							b.hitKind = 2;
							b.hit = true;
							t1.type = 23;
						}

						if (leftBottom == 1)
						{
							b.hitKind = 2; //damage
							b.hit = true;
							t2.type = 12;
						}
						else if (leftBottom == 14 || leftBottom == 22) // destroy
						{
							b.hitKind = 2;
							b.hit = true;
							t2.type = 0;
						}
						else if ((leftBottom == 21 || leftBottom == 12) && (leftTop != 1 && leftTop != 13 && leftTop != 14 && leftTop != 24)) // pass
						{
							if (stepped == 0)
							b.posX -= b.step;
							b.hitKind = 2;
							b.hit = true;
							t2.type = 0;
						}
						else if (leftBottom == 11) //damage
						{
							b.hitKind = 2;
							b.hit = true;
							t2.type = 21;
						}
					}
					else
					{
						b.hitKind = 1; // break
						b.hit = true;
						if (leftTop == 5)
						{
							if (leftBottom == 1)
								t2.type = 12;
							else if (leftBottom == 11)
								t2.type = 21;
							else if (leftBottom == 14 || leftBottom == 22)
								t2.type = 0;
						}
						else if (leftBottom == 5)
						{
							if (leftTop == 1)
								t1.type = 12;
							else if (leftTop == 13)
								t1.type = 23;
							else if (leftTop == 14 || leftTop == 24)
								t1.type = 0;
						}
					}
					if (!b.hit)
						b.posX -= b.step;
					break;
				}
				// Down
				case 3:
				{
					// Going down, it reads row floor(y), the row the bullet is entering. Type 1
					// becomes 13; 11 or 22 and 11 or 21 are removed; 14 becomes 24 and 12 becomes
					// 23.
					Tile t1 = this.grid[(int)Math.floor(y)][(int)Math.floor(x) - 1];
					Tile t2 = this.grid[(int)Math.floor(y)][(int)Math.floor(x)];
					int bottomLeft = t1.type;
					int bottomRight = t2.type;

					if (b.tier == 2)
					{
						if (bottomLeft == 5 || bottomLeft == 1 || bottomLeft > 10)
						{
							b.hitKind = 1; //break
							b.hit = true;
							t1.type = 0;
						}
						if (bottomRight == 5 || bottomRight == 1 || bottomRight > 10)
						{
							b.hitKind = 1; //break
							b.hit = true;
							t2.type = 0;
						}							
					}
					else if (bottomLeft != 5 && bottomRight != 5)
					{
						if (bottomLeft == 1)
						{
							b.hitKind = 2; //damage
							b.hit = true;
							t1.type = 13;
						}
						else if (bottomLeft == 11 || bottomLeft == 22) // destroy
						{
							b.hitKind = 2;
							b.hit = true;
							t1.type = 0;
						}
						else if ((bottomLeft == 24 || bottomLeft == 13) && (bottomRight != 1 && bottomRight != 11 && bottomRight != 12 && bottomRight != 21)) // pass
						{
							stepped = 1;
							b.posY += b.step;
							b.hitKind = 2;
							b.hit = true;
							t1.type = 0;
						}
						else if (bottomLeft == 14) //damage
						{
							b.hitKind = 2;
							b.hit = true;
							t1.type = 24;
						}

						if (bottomRight == 1)
						{
							b.hitKind = 2; //damage
							b.hit = true;
							t2.type = 13;
						}
						else if (bottomRight == 11 || bottomRight == 21) // destroy
						{
							b.hitKind = 2;
							b.hit = true;
							t2.type = 0;
						}
						else if ((bottomRight == 23 || bottomRight == 13) && (bottomLeft != 1 && bottomLeft != 11 && bottomLeft != 14 && bottomLeft != 22)) // pass
						{
							if (stepped == 0)
							b.posY += b.step;
							b.hitKind = 2;
							b.hit = true;
							t2.type = 0;
						}
						else if (bottomRight == 12) //damage
						{
							b.hitKind = 2;
							b.hit = true;
							t2.type = 23;
						}
					}
					else
					{
						b.hitKind = 1; // break
						b.hit = true;
						if (bottomLeft == 5)
						{
							if (bottomRight == 1)
								t2.type = 13;
							else if (bottomRight == 12)
								t2.type = 23;
							else if (bottomRight == 11 || bottomRight == 21)
								t2.type = 0;
						}
						else if (bottomRight == 5)
						{
							if (bottomLeft == 1)
								t1.type = 13;
							else if (bottomLeft == 14)
								t1.type = 24;
							else if (bottomLeft == 11 || bottomLeft == 22)
								t1.type = 0;
						}
					}
					if (!b.hit)
						b.posY += b.step;
					break;
				}
				// Right
				case 4:
				{
					// Going right, it reads column floor(x) in rows floor(y)-1 and floor(y). Type
					// 1 becomes 14; 12 or 23 and 12 or 21 are removed; 13 becomes 24 and 11
					// becomes 22.
					Tile t1 = this.grid[(int)Math.floor(y) - 1][(int)Math.floor(x)];
					Tile t2 = this.grid[(int)Math.floor(y)][(int)Math.floor(x)];
					int rightTop = t1.type;
					int rightBottom = t2.type;

					if (b.tier == 2)
					{
						if (rightTop == 5 || rightTop == 1 || rightTop > 10)
						{
							b.hitKind = 1; //break
							b.hit = true;
							t1.type = 0;
						}
						if (rightBottom == 5 || rightBottom == 1 || rightBottom > 10)
						{
							b.hitKind = 1; //break
							b.hit = true;
							t2.type = 0;
						}							
					}
					else if (rightTop != 5 && rightBottom != 5)
					{
						if (rightTop == 1)
						{
							b.hitKind = 2; //damage
							b.hit = true;
							t1.type = 14;
						}
						else if (rightTop == 12 || rightTop == 23) // destroy
						{
							b.hitKind = 2;
							b.hit = true;
							t1.type = 0;
						}
						else if ((rightTop == 24 || rightTop == 14) && (rightBottom != 1 && rightBottom != 12 && rightBottom != 11 && rightBottom != 21)) // pass
						{
							stepped = 1;
							b.posX += b.step;
							b.hitKind = 2;
							b.hit = true;
							t1.type = 0;
						}
						else if (rightTop == 13) //damage
						{
							b.hitKind = 2;
							b.hit = true;
							t1.type = 24;
						}

						if (rightBottom == 1)
						{
							b.hitKind = 2; //damage
							b.hit = true;
							t2.type = 14;
						}
						else if (rightBottom == 12 || rightBottom == 21) // destroy
						{
							b.hitKind = 2;
							b.hit = true;
							t2.type = 0;
						}
						else if ((rightBottom == 22 || rightBottom == 14) && (rightTop != 1 && rightTop != 12 && rightTop != 13 && rightTop != 23)) // pass
						{
							if (stepped == 0)
							b.posX += b.step;
							b.hitKind = 2;
							b.hit = true;
							t2.type = 0;
						}
						else if (rightBottom == 11) //damage
						{
							b.hitKind = 2;
							b.hit = true;
							t2.type = 22;
						}
					}
					else
					{
						b.hitKind = 1; // break
						b.hit = true;
						if (rightTop == 5)
						{
							if (rightBottom == 1)
								t2.type = 14;
							else if (rightBottom == 11)
								t2.type = 22;
							else if (rightBottom == 12 || rightBottom == 21)
								t2.type = 0;
						}
						else if (rightBottom == 5)
						{
							if (rightTop == 1)
								t1.type = 14;
							else if (rightTop == 13)
								t1.type = 24;
							else if (rightTop == 12 || rightTop == 23)
								t1.type = 0;
						}
					}
					if (!b.hit)
						b.posX += b.step;
					break;
				}
			}
			} catch (Exception e)
			{
				b.hitKind = 1; //break
				b.hit = true;
			}
				// Player bullets can destroy the base too; none of the tests here check who fired.
				if (baseDestroyed == 0)
				{
					if (b.direction == 1)
					{
						// The bullet's near edge x or far edge x+0.5 must lie within the base's
						// columns, and the y before this step must be strictly inside its rows.
						// Example: base (12, 24), bullet (12.75, 25.5) moving up: 12 <= 12.75 <=
						// 14 and 24 < 25.5 < 26, so the base is destroyed.
						if (((base.x <= x && base.x + 2 >= x) || (base.x <= x + 0.5 && base.x +2 >= x + 0.5)) && 
								y < base.y + 2 && y > base.y)
						{
							baseDestroyed = 1;
							// base.type 8 marks the destroyed base tile. The bullet slot is
							// emptied at once rather than marked hit.
							base.type = 8;
							playerBullets[i] = null;
							if (SaveManager.soundOn) Assets.bigExplosionSound.play(1.0f);
						}
					}
					else if (b.direction == 2)
					{
						if (((base.y <= y && base.y + 2 >= y) || (base.y <= y + 0.5 && base.y +2 >= y + 0.5)) && 
								x < base.x + 2 && x > base.x)
						{
							baseDestroyed = 1;
							base.type = 8;
							playerBullets[i] = null;
							if (SaveManager.soundOn) Assets.bigExplosionSound.play(1.0f);
						}
					}
					else if (b.direction == 3)
					{
						// Down and right test the leading edge, y + 0.5 or x + 0.5, instead of the
						// near edge.
						if (((base.x <= x && base.x + 2 >= x) || (base.x <= x + 0.5 && base.x +2 >= x + 0.5)) && 
								y + 0.5 < base.y + 2 && y + 0.5 > base.y)
						{
							baseDestroyed = 1;
							base.type = 8;
							playerBullets[i] = null;
							if (SaveManager.soundOn) Assets.bigExplosionSound.play(1.0f);
						}
					}
					else if (b.direction == 4)
					{
						if (((base.y <= y && base.y + 2 >= y) || (base.y <= y + 0.5 && base.y +2 >= y + 0.5)) && 
								x + 0.5 < base.x + 2 && x + 0.5 > base.x)
						{
							baseDestroyed = 1;
							base.type = 8;
							playerBullets[i] = null;
							if (SaveManager.soundOn) Assets.bigExplosionSound.play(1.0f);
						}
					}
				}
				
				// Each enemy is tested against this bullet using the same edge tests as the base.
				for (int j = 0; j < 4; j++)
				{
					TankData enemy = enemies[j];
					if (enemy != null && b != null)
					{
						// Enemies that have not finished spawning (spawnState != 0) or have exploded
						// cannot be hit.
						if (enemy.explosionStage != 0 || enemy.spawnState != 0)
							continue;
						if (b.direction == 1)
						{
							if (((enemy.posX <= x && enemy.posX + 2 >= x) || (enemy.posX <= x + 0.5 && enemy.posX +2 >= x + 0.5)) && 
									y < enemy.posY + 2 && y > enemy.posY)
							{
								// An armour-3 enemy drops a new bonus on every hit, before tick()
								// runs, so even a hit it survives places a bonus.
								if (enemy.armour == 3) spawnBonus();
								// tick() is called once per hit. A result of 1 keeps the enemy and
								// marks the bullet hit; any other result scores the kill and
								// empties the bullet slot.
								if (enemy.tick() == 1)
								{
									b.hitKind = 1;
									b.hit = true;
								}
								else
								{
									onEnemyKilled(enemy);
									playerBullets[i] = null;
									if (SaveManager.soundOn) Assets.explosionSound.play(1.0f);
								}
							}
						}
						else if (b.direction == 2)
						{
							if (((enemy.posY <= y && enemy.posY + 2 >= y) || (enemy.posY <= y + 0.5 && enemy.posY +2 >= y + 0.5)) && 
									x < enemy.posX + 2 && x > enemy.posX)
							{
								if (enemy.armour == 3) spawnBonus();
								if (enemy.tick() == 1)
								{
									b.hitKind = 1;
									b.hit = true;
								}
								else
								{
									onEnemyKilled(enemy);
									playerBullets[i] = null;
									if (SaveManager.soundOn) Assets.explosionSound.play(1.0f);
								}
							}
						}
						else if (b.direction == 3)
						{
							if (((enemy.posX <= x && enemy.posX + 2 >= x) || (enemy.posX <= x + 0.5 && enemy.posX +2 >= x + 0.5)) && 
									y + 0.5 < enemy.posY + 2 && y + 0.5 > enemy.posY)
							{
								if (enemy.armour == 3) spawnBonus();
								if (enemy.tick() == 1)
								{
									b.hitKind = 1;
									b.hit = true;
								}
								else
								{
									onEnemyKilled(enemy);
									playerBullets[i] = null;
									if (SaveManager.soundOn) Assets.explosionSound.play(1.0f);
								}
							}
						}
						else if (b.direction == 4)
						{
							if (((enemy.posY <= y && enemy.posY + 2 >= y) || (enemy.posY <= y + 0.5 && enemy.posY +2 >= y + 0.5)) && 
									x + 0.5 < enemy.posX + 2 && x + 0.5 > enemy.posX)
							{
								if (enemy.armour == 3) spawnBonus();
								if (enemy.tick() == 1)
								{
									b.hitKind = 1;
									b.hit = true;
								}
								else
								{
									onEnemyKilled(enemy);
									playerBullets[i] = null;
									if (SaveManager.soundOn) Assets.explosionSound.play(1.0f);
								}
							}
						}
					}
				}
				for (int j = 0; j < 4; j++)
				{
					EnemySpawn other = enemyBullets[j];
					if (other == null || other.hit == true)
						continue;
					double otherX = other.posX;
					double otherY = other.posY;
					// Bullets are treated as half-tile squares. Any corner of this bullet inside
					// the other's square removes both. The last clause compares with the literal
					// 0.5, which equals bulletSize only while bulletSize keeps its initial value.
					if ((otherX <= x && x <= otherX + bulletSize && otherY <= y && y <= otherY + bulletSize) ||
						(otherX <= x + 0.5 && x + 0.5 <= otherX + bulletSize && otherY <= y && y <= otherY + bulletSize) ||
						(otherX <= x && x <= otherX + bulletSize && otherY <= y + 0.5 && y + 0.5 <= otherY + bulletSize) ||
						(otherX <= x + 0.5 && x + 0.5 <= otherX + bulletSize && otherY <= y + 0.5 && y + 0.5 <= otherY + 0.5))
					{
						enemyBullets[j] = null;
						playerBullets[i] = null;
						
					}
				}
		}
	}
	
	/**
	 * Moves each fully spawned, non-exploding enemy one step of its own speed along its direction.
	 * A blocked enemy instead lines up on the tile grid and gets a new random direction. update()
	 * calls it at most once per frame, gated by enemyMoveTimer.
	 */
	private void moveEnemies()
	{
		for (int i = 0; i < 4; i++)
		{
			if (enemies[i] == null || enemies[i].spawnState != 0 || enemies[i].explosionStage != 0)
				continue;
			int dir = enemies[i].direction;
			// Direction 0 means no movement for this enemy.
			if (dir == 0)
				continue;
			if (dir == 1)
			{
				if (!isBlockedFor(enemies[i].posX, enemies[i].posY, 1, enemies[i]))
					enemies[i].posY = enemies[i].posY - enemies[i].speed;
				else {
					// When blocked, the moving coordinate is rounded onward in the direction of
					// travel: floor going up or left, ceil going down or right. Example: posY 7.5
					// blocked going up becomes 7, and blocked going down becomes 8.
					enemies[i].posY = Math.floor(enemies[i].posY);
					enemies[i].direction = randomDirection();
				}
			}
			else if (dir == 2)
			{
				if (!isBlockedFor(enemies[i].posX, enemies[i].posY, 2, enemies[i]))
					enemies[i].posX = enemies[i].posX - enemies[i].speed;
				else
				{
					enemies[i].posX = Math.floor(enemies[i].posX);
					enemies[i].direction = randomDirection();
				}
			}
			else if (dir == 3)
			{
				if (!isBlockedFor(enemies[i].posX, enemies[i].posY, 3, enemies[i]))
					enemies[i].posY = enemies[i].posY + enemies[i].speed;
				else
				{
					enemies[i].posY = Math.ceil(enemies[i].posY);
					enemies[i].direction = randomDirection();
				}
			}
			else if (dir == 4)
			{
				if (!isBlockedFor(enemies[i].posX, enemies[i].posY, 4, enemies[i]))
					enemies[i].posX = enemies[i].posX + enemies[i].speed;
				else
				{
					enemies[i].posX = Math.ceil(enemies[i].posX);
					enemies[i].direction = randomDirection();
				}
			}
		}
	}

	/**
	 * Gives each live, fully spawned enemy whose bullet slot is empty a random chance to fire.
	 * update() calls it every frame unless enemies are frozen, so the firing rate scales with
	 * frame rate.
	 */
	private void fireEnemyBullets()
	{
		for (int i = 0; i < 4; i++)
		{
			TankData enemy = enemies[i];
			EnemySpawn b = enemyBullets[i];
			// A bullet already in slot i, whether flying or hit, stops enemy i from firing again.
			if (enemy == null || enemy.explosionStage != 0 || enemy.spawnState != 0 || b != null)
				continue;
			int chance;
			// The chance to fire per call is 1 in 30 at difficulty 0, 1 in 20 at 1, and 1 in 15 at
			// anything higher.
			if (difficulty == 0)
				chance = random.nextInt(30);
			else if (difficulty == 1)
				chance = random.nextInt(20);
			else
				chance = random.nextInt(15);
			// The bullet starts at the enemy's top-left corner, in its facing direction, with 0.75
			// and the enemy's tier passed to EnemySpawn.
			if (chance == 0)
				enemyBullets[i] = new EnemySpawn(enemy.posX, enemy.posY, enemy.direction, 0.75, enemy.tier);
		}
	}
	
	/**
	 * Enemy counterpart of updatePlayerBullets. It uses the same per-direction tile rules, except
	 * that tier 4 bullets are the kind that clears tiles of type 5, 1 or above 10. It then tests
	 * the base, the player and the player bullets, using the position from before the step.
	 */
	private void updateEnemyBullets()
	{
		for (int i = 0; i < 4; i++)
		{
			EnemySpawn b = enemyBullets[i];
			if (b == null || b.hit == true)
				continue;
			double x = b.posX;
			double y = b.posY;
			int stepped = 0;
			try{
			switch(b.direction)
			{
				// Up
				case 1:
				{
					Tile t1 = this.grid[(int)Math.ceil(y) - 1][(int)Math.floor(x) - 1];
					Tile t2 = this.grid[(int)Math.ceil(y) - 1][(int)Math.floor(x)];
					int topLeft = t1.type;
					int topRight = t2.type;

					// Only tier 4 gets the clearing rule here. spawnEnemy() creates tiers 0 to 3,
					// so this applies only when an enemy's tier has been set to 4 another way.
					if (b.tier == 4)
					{
						if (topLeft == 5 || topLeft == 1 || topLeft > 10)
						{
							b.hitKind = 1; //break
							b.hit = true;
							t1.type = 0;
						}
						if (topRight == 5 || topRight == 1 || topRight > 10)
						{
							b.hitKind = 1; //break
							b.hit = true;
							t2.type = 0;
						}							
					}
					else if (topLeft != 5 && topRight != 5)
					{
						if (topLeft == 1)
						{
							b.hitKind = 2; //damage
							b.hit = true;
							t1.type = 11;
						}
						else if (topLeft == 13 || topLeft == 24) // destroy
						{
							b.hitKind = 2;
							b.hit = true;
							t1.type = 0;
						}
						else if ((topLeft == 22 || topLeft == 11) && (topRight != 1 && topRight != 12 && topRight != 13 && topRight != 23)) // pass
						{
							stepped = 1;
							b.posY -= b.step;
							b.hitKind = 2;
							b.hit = true;
							t1.type = 0;
						}
						else if (topLeft == 14) //damage
						{
							b.hitKind = 2;
							b.hit = true;
							t1.type = 22;
						}

						if (topRight == 1)
						{
							b.hitKind = 2; //damage
							b.hit = true;
							t2.type = 11;
						}
						else if (topRight == 13 || topRight == 23) // destroy
						{
							b.hitKind = 2;
							b.hit = true;
							t2.type = 0;
						}
						else if ((topRight == 21 || topRight == 11) && (topLeft != 1 && topLeft != 14 && topLeft != 13 && topLeft != 24)) // pass
						{
							if (stepped == 0)
							b.posY -= b.step;
							b.hitKind = 2;
							b.hit = true;
							t2.type = 0;
						}
						else if (topRight == 12) //damage
						{
							b.hitKind = 2;
							b.hit = true;
							t2.type = 21;
						}
					}
					else
					{
						b.hitKind = 1; // break
						b.hit = true;
						if (topLeft == 5)
						{
							if (topRight == 1)
								t2.type = 11;
							else if (topRight == 12)
								t2.type = 21;
							else if (topRight == 13 || topRight == 23)
								t2.type = 0;
						}
						else if (topRight == 5)
						{
							if (topLeft == 1)
								t1.type = 11;
							else if (topLeft == 14)
								t1.type = 22;
							else if (topLeft == 13 || topLeft == 24)
								t1.type = 0;
						}
					}
					if (!b.hit)
						b.posY -= b.step;
					break;
				}
				// Left
				case 2:
				{
					Tile t1 = this.grid[(int)Math.floor(y) - 1][(int)Math.ceil(x) - 1];
					Tile t2 = this.grid[(int)Math.floor(y) ][(int)Math.ceil(x) - 1];
					int leftTop = t1.type;
					int leftBottom = t2.type;

					if (b.tier == 4)
					{
						if (leftTop == 5 || leftTop == 1 || leftTop > 10)
						{
							b.hitKind = 1; //break
							b.hit = true;
							t1.type = 0;
						}
						if (leftBottom == 5 || leftBottom == 1 || leftBottom > 10)
						{
							b.hitKind = 1; //break
							b.hit = true;
							t2.type = 0;
						}							
					}
					else if (leftTop != 5 && leftBottom != 5)
					{
						if (leftTop == 1)
						{
							b.hitKind = 2; //damage
							b.hit = true;
							t1.type = 12;
						}
						else if (leftTop == 14 || leftTop == 24) // destroy
						{
							b.hitKind = 2;
							b.hit = true;
							t1.type = 0;
						}
						else if ((leftTop == 23 || leftTop == 12) && (leftBottom != 1 && leftBottom != 11 && leftBottom != 14 && leftBottom != 22)) // pass
						{
							stepped = 1;
							b.posX -= b.step;
							b.hitKind = 2;
							b.hit = true;
							t1.type = 0;
						}
						else if (leftTop == 13) //damage
						{
							b.hitKind = 2;
							b.hit = true;
							t1.type = 23;
						}

						if (leftBottom == 1)
						{
							b.hitKind = 2; //damage
							b.hit = true;
							t2.type = 12;
						}
						else if (leftBottom == 14 || leftBottom == 22) // destroy
						{
							b.hitKind = 2;
							b.hit = true;
							t2.type = 0;
						}
						else if ((leftBottom == 21 || leftBottom == 12) && (leftTop != 1 && leftTop != 13 && leftTop != 14 && leftTop != 24)) // pass
						{
							if (stepped == 0)
							b.posX -= b.step;
							b.hitKind = 2;
							b.hit = true;
							t2.type = 0;
						}
						else if (leftBottom == 11) //damage
						{
							b.hitKind = 2;
							b.hit = true;
							t2.type = 21;
						}
					}
					else
					{
						b.hitKind = 1; // break
						b.hit = true;
						if (leftTop == 5)
						{
							if (leftBottom == 1)
								t2.type = 12;
							else if (leftBottom == 11)
								t2.type = 21;
							else if (leftBottom == 14 || leftBottom == 22)
								t2.type = 0;
						}
						else if (leftBottom == 5)
						{
							if (leftTop == 1)
								t1.type = 12;
							else if (leftTop == 13)
								t1.type = 23;
							else if (leftTop == 14 || leftTop == 24)
								t1.type = 0;
						}
					}
					if (!b.hit)
						b.posX -= b.step;
					break;
				}
				// Down
				case 3:
				{
					Tile t1 = this.grid[(int)Math.floor(y)][(int)Math.floor(x) - 1];
					Tile t2 = this.grid[(int)Math.floor(y)][(int)Math.floor(x)];
					int bottomLeft = t1.type;
					int bottomRight = t2.type;

					if (b.tier == 4)
					{
						if (bottomLeft == 5 || bottomLeft == 1 || bottomLeft > 10)
						{
							b.hitKind = 1; //break
							b.hit = true;
							t1.type = 0;
						}
						if (bottomRight == 5 || bottomRight == 1 || bottomRight > 10)
						{
							b.hitKind = 1; //break
							b.hit = true;
							t2.type = 0;
						}							
					}
					else if (bottomLeft != 5 && bottomRight != 5)
					{
						if (bottomLeft == 1)
						{
							b.hitKind = 2; //damage
							b.hit = true;
							t1.type = 13;
						}
						else if (bottomLeft == 11 || bottomLeft == 22) // destroy
						{
							b.hitKind = 2;
							b.hit = true;
							t1.type = 0;
						}
						else if ((bottomLeft == 24 || bottomLeft == 13) && (bottomRight != 1 && bottomRight != 11 && bottomRight != 12 && bottomRight != 21)) // pass
						{
							stepped = 1;
							b.posY += b.step;
							b.hitKind = 2;
							b.hit = true;
							t1.type = 0;
						}
						else if (bottomLeft == 14) //damage
						{
							b.hitKind = 2;
							b.hit = true;
							t1.type = 24;
						}

						if (bottomRight == 1)
						{
							b.hitKind = 2; //damage
							b.hit = true;
							t2.type = 13;
						}
						else if (bottomRight == 11 || bottomRight == 21) // destroy
						{
							b.hitKind = 2;
							b.hit = true;
							t2.type = 0;
						}
						else if ((bottomRight == 23 || bottomRight == 13) && (bottomLeft != 1 && bottomLeft != 11 && bottomLeft != 14 && bottomLeft != 22)) // pass
						{
							if (stepped == 0)
							b.posY += b.step;
							b.hitKind = 2;
							b.hit = true;
							t2.type = 0;
						}
						else if (bottomRight == 12) //damage
						{
							b.hitKind = 2;
							b.hit = true;
							t2.type = 23;
						}
					}
					else
					{
						b.hitKind = 1; // break
						b.hit = true;
						if (bottomLeft == 5)
						{
							if (bottomRight == 1)
								t2.type = 13;
							else if (bottomRight == 12)
								t2.type = 23;
							else if (bottomRight == 11 || bottomRight == 21)
								t2.type = 0;
						}
						else if (bottomRight == 5)
						{
							if (bottomLeft == 1)
								t1.type = 13;
							else if (bottomLeft == 14)
								t1.type = 24;
							else if (bottomLeft == 11 || bottomLeft == 22)
								t1.type = 0;
						}
					}
					if (!b.hit)
						b.posY += b.step;
					break;
				}
				// Right
				case 4:
				{
					Tile t1 = this.grid[(int)Math.floor(y) - 1][(int)Math.floor(x)];
					Tile t2 = this.grid[(int)Math.floor(y)][(int)Math.floor(x)];
					int rightTop = t1.type;
					int rightBottom = t2.type;

					if (b.tier == 4)
					{
						if (rightTop == 5 || rightTop == 1 || rightTop > 10)
						{
							b.hitKind = 1; //break
							b.hit = true;
							t1.type = 0;
						}
						if (rightBottom == 5 || rightBottom == 1 || rightBottom > 10)
						{
							b.hitKind = 1; //break
							b.hit = true;
							t2.type = 0;
						}							
					}
					else if (rightTop != 5 && rightBottom != 5)
					{
						if (rightTop == 1)
						{
							b.hitKind = 2; //damage
							b.hit = true;
							t1.type = 14;
						}
						else if (rightTop == 12 || rightTop == 23) // destroy
						{
							b.hitKind = 2;
							b.hit = true;
							t1.type = 0;
						}
						else if ((rightTop == 24 || rightTop == 14) && (rightBottom != 1 && rightBottom != 12 && rightBottom != 11 && rightBottom != 21)) // pass
						{
							stepped = 1;
							b.posX += b.step;
							b.hitKind = 2;
							b.hit = true;
							t1.type = 0;
						}
						else if (rightTop == 13) //damage
						{
							b.hitKind = 2;
							b.hit = true;
							t1.type = 24;
						}

						if (rightBottom == 1)
						{
							b.hitKind = 2; //damage
							b.hit = true;
							t2.type = 14;
						}
						else if (rightBottom == 12 || rightBottom == 21) // destroy
						{
							b.hitKind = 2;
							b.hit = true;
							t2.type = 0;
						}
						else if ((rightBottom == 22 || rightBottom == 14) && (rightTop != 1 && rightTop != 12 && rightTop != 13 && rightTop != 23)) // pass
						{
							if (stepped == 0)
							b.posX += b.step;
							b.hitKind = 2;
							b.hit = true;
							t2.type = 0;
						}
						else if (rightBottom == 11) //damage
						{
							b.hitKind = 2;
							b.hit = true;
							t2.type = 22;
						}
					}
					else
					{
						b.hitKind = 1; // break
						b.hit = true;
						if (rightTop == 5)
						{
							if (rightBottom == 1)
								t2.type = 14;
							else if (rightBottom == 11)
								t2.type = 22;
							else if (rightBottom == 12 || rightBottom == 21)
								t2.type = 0;
						}
						else if (rightBottom == 5)
						{
							if (rightTop == 1)
								t1.type = 14;
							else if (rightTop == 13)
								t1.type = 24;
							else if (rightTop == 12 || rightTop == 23)
								t1.type = 0;
						}
					}
					if (!b.hit)
						b.posX += b.step;
					break;
				}
			}
			} catch (Exception e)
			{
				b.hitKind = 1; // break
				b.hit = true;
			}
			// The base test matches updatePlayerBullets: near or far edge across the move and
			// strict containment along it.
			if (baseDestroyed == 0)
			{
				if (b.direction == 1)
				{
					if (((base.x <= x && base.x + 2 >= x) || (base.x <= x + 0.5 && base.x +2 >= x + 0.5)) && 
							y < base.y + 2 && y > base.y)
					{
						baseDestroyed = 1;
						base.type = 8;
						enemyBullets[i] = null;
						if (SaveManager.soundOn) Assets.bigExplosionSound.play(1.0f);
					}
				}
				else if (b.direction == 2)
				{
					if (((base.y <= y && base.y + 2 >= y) || (base.y <= y + 0.5 && base.y +2 >= y + 0.5)) && 
							x < base.x + 2 && x > base.x)
					{
						baseDestroyed = 1;
						base.type = 8;
						enemyBullets[i] = null;
						if (SaveManager.soundOn) Assets.bigExplosionSound.play(1.0f);
					}
				}
				else if (b.direction == 3)
				{
					if (((base.x <= x && base.x + 2 >= x) || (base.x <= x + 0.5 && base.x +2 >= x + 0.5)) && 
							y + 0.5 < base.y + 2 && y + 0.5 > base.y)
					{
						baseDestroyed = 1;
						base.type = 8;
						enemyBullets[i] = null;
						if (SaveManager.soundOn) Assets.bigExplosionSound.play(1.0f);
					}
				}
				else if (b.direction == 4)
				{
					if (((base.y <= y && base.y + 2 >= y) || (base.y <= y + 0.5 && base.y +2 >= y + 0.5)) && 
							x + 0.5 < base.x + 2 && x + 0.5 > base.x)
					{
						baseDestroyed = 1;
						base.type = 8;
						enemyBullets[i] = null;
						if (SaveManager.soundOn) Assets.bigExplosionSound.play(1.0f);
					}
				}
			}
			// The player can be hit only when fully spawned and not exploding. b is the local
			// reference, so this test still runs even if the base test just emptied the slot.
			if (player != null && b != null && player.explosionStage == 0 && player.spawnState == 0)
			{
				if (b.direction == 1)
				{
					if (((player.posX <= x && player.posX + 2 >= x) || (player.posX <= x + 0.5 && player.posX +2 >= x + 0.5)) && 
							y < player.posY + 2 && y > player.posY)
					{
						// onBulletHit() results 1 and 2 both leave the player alive and end the bullet
						// with state 5. Result 3 also clears the queued movement so no input
						// carries over.
						int hitResult = player.onBulletHit();
						if (hitResult == 1)
						{
							b.hitKind = 5;
							b.hit = true;
						}
						else if (hitResult == 2)
						{
							b.hitKind = 5;
							b.hit = true;
						}
						else if (hitResult == 3)
						{
							queuedSteps = 0;
							queuedDirection = 0;
							moveTimer = 0f;
							enemyBullets[i] = null;
							if (SaveManager.soundOn) Assets.bigExplosionSound.play(1.0f);
						}
					}
				}
				else if (b.direction == 2)
				{
					if (((player.posY <= y && player.posY + 2 >= y) || (player.posY <= y + 0.5 && player.posY +2 >= y + 0.5)) && 
							x < player.posX + 2 && x > player.posX)
					{
						int hitResult = player.onBulletHit();
						if (hitResult == 1)
						{
							b.hitKind = 5;
							b.hit = true;
						}
						else if (hitResult == 2)
						{
							b.hitKind = 5;
							b.hit = true;
						}
						else if (hitResult == 3)
						{
							queuedSteps = 0;
							queuedDirection = 0;
							moveTimer = 0f;
							enemyBullets[i] = null;
							if (SaveManager.soundOn) Assets.bigExplosionSound.play(1.0f);
						}
					}
				}
				else if (b.direction == 3)
				{
					if (((player.posX <= x && player.posX + 2 >= x) || (player.posX <= x + 0.5 && player.posX +2 >= x + 0.5)) && 
							y + 0.5 < player.posY + 2 && y + 0.5 > player.posY)
					{
						int hitResult = player.onBulletHit();
						if (hitResult == 1)
						{
							b.hitKind = 5;
							b.hit = true;
						}
						else if (hitResult == 2)
						{
							b.hitKind = 5;
							b.hit = true;
						}
						else if (hitResult == 3)
						{
							queuedSteps = 0;
							queuedDirection = 0;
							moveTimer = 0f;
							enemyBullets[i] = null;
							if (SaveManager.soundOn) Assets.bigExplosionSound.play(1.0f);
						}
					}
				}
				else if (b.direction == 4)
				{
					if (((player.posY <= y && player.posY + 2 >= y) || (player.posY <= y + 0.5 && player.posY +2 >= y + 0.5)) && 
							x + 0.5 < player.posX + 2 && x + 0.5 > player.posX)
					{
						int hitResult = player.onBulletHit();
						if (hitResult == 1)
						{
							b.hitKind = 5;
							b.hit = true;
						}
						else if (hitResult == 2)
						{
							b.hitKind = 5;
							b.hit = true;
						}
						else if (hitResult == 3)
						{
							queuedSteps = 0;
							queuedDirection = 0;
							moveTimer = 0f;
							enemyBullets[i] = null;
							if (SaveManager.soundOn) Assets.bigExplosionSound.play(1.0f);
						}
					}
				}
			}
			// An enemy bullet meeting a live player bullet removes both. The same test also runs
			// from updatePlayerBullets, so a pair is caught by whichever update reaches it first.
			for (int j = 0; j < 2; j++)
			{
				EnemySpawn other = playerBullets[j];
				if (other == null || other.hit == true)
					continue;
				double otherX = other.posX;
				double otherY = other.posY;
				if ((otherX <= x && x <= otherX + bulletSize && otherY <= y && y <= otherY + bulletSize) ||
					(otherX <= x + 0.5 && x + 0.5 <= otherX + bulletSize && otherY <= y && y <= otherY + bulletSize) ||
					(otherX <= x && x <= otherX + bulletSize && otherY <= y + 0.5 && y + 0.5 <= otherY + bulletSize) ||
					(otherX <= x + 0.5 && x + 0.5 <= otherX + bulletSize && otherY <= y + 0.5 && y + 0.5 <= otherY+ 0.5))
				{
					playerBullets[j] = null;
					enemyBullets[i] = null;
				}
			}
		}
	}

	/**
	 * Places a new bonus of random type 0 to 7 on a random 2x2 spot that is not covered by the
	 * player or by any live, fully spawned enemy. It draws again until a free spot is found.
	 */
	private void spawnBonus()
	{
		// The type is drawn once, before the position loop, so rerolling the position does not
		// change it.
		int bonusType = this.random.nextInt(8);
		int x,y;
		Boolean occupied;
		do
		{
			occupied = false;
			// Top-left corner from 3 to 22 on each axis, so the bonus covers tiles 3 to 23.
			x = this.random.nextInt(20) + 3;
			y = this.random.nextInt(20) + 3;
			
			if (player != null)
			{
				double pX, pY;
				pX = player.posX;
				pY = player.posY;
				
				if ((x <= pX && pX < x + 2 && y <= pY && pY < y + 2) || 
					(x < pX + 2 && pX + 2 <= x + 2 && y <= pY && pY < y + 2) ||
					(x <= pX && pX < x + 2 && y < pY + 2 && pY + 2 <= y + 2) ||
					(x < pX + 2 && pX + 2 <= x + 2 && y < pY + 2 && pY + 2 <= y + 2))
				{
					occupied = true;
					// continue in a do-while jumps to the while (occupied) test, so this rerolls at
					// once without checking enemies.
					continue;
				}
			}
			
			// Enemies still spawning or exploding are ignored, so a bonus can land on them.
			for (int i = 0; i < 4; i++)
			{
				TankData t = enemies[i];
				if (t == null || t.explosionStage != 0 || t.spawnState != 0)
					continue;
				
				double eX, eY;
				eX = t.posX;
				eY = t.posY;
				
				if ((x <= eX && eX < x + 2 && y <= eY && eY < y + 2) || 
						(x < eX + 2 && eX + 2 <= x + 2 && y <= eY && eY < y + 2) ||
						(x <= eX && eX < x + 2 && y < eY + 2 && eY + 2 <= y + 2) ||
						(x < eX + 2 && eX + 2 <= x + 2 && y < eY + 2 && eY + 2 <= y + 2))
					occupied = true;
			}
		}
		while (occupied);
		
		// This replaces any bonus already on the map.
		this.bonus = new Score(bonusType, x, y);
		// blinkFrames is set to 3 before the bonus is exposed to other code.
		this.bonus.blinkFrames = 3;
		if (SaveManager.soundOn) Assets.bonusAppearSound.play(1.0f);
	}

	/**
	 * Returns a direction from 1 to 4. At difficulty 0 each direction has a 1 in 4 chance. At
	 * difficulty 1 the odds are 1/8 for 1, 2/8 for 2 and 4, and 3/8 for 3. At higher difficulties
	 * they are 1/12 for 1, 3/12 for 2 and 4, and 5/12 for 3. So direction 3 (down) grows more
	 * likely and direction 1 (up) less likely as difficulty rises.
	 */
	private int randomDirection()
	{
		int r;
		if (this.difficulty == 0)
			r = this.random.nextInt(4) +1;
		else if (this.difficulty == 1)
		{
			r = this.random.nextInt(8);
			if (r == 0)
				r = 1;
			else if (r == 1 || r == 2)
				r = 2;
			else if (r == 3 || r == 4)
				r = 4;
			else
				r = 3;
		}
		else
		{
			r = this.random.nextInt(12);
			if (r == 0)
				r = 1;
			else if (r == 1 || r == 2 || r == 3)
				r = 2;
			else if (r == 4 || r == 5 || r == 6)
				r = 4;
			else
				r = 3;
		}
		return r;
	}

	/**
	 * Takes a life from the player. With none left, it ends the game; otherwise it puts a new
	 * PlayerTank at the start spot. Score, kills and enemies are left untouched.
	 */
	public void loseLife()
	{
		int livesLeft = player.lives - 1;
		
		// Example: lives 0 gives -1, so the game is over. Lives 2 gives a new tank with 1.
		if (livesLeft < 0)
		{
			queuedDirection = 0;
			queuedSteps = 0;
			this.gameOver = true;
			levelComplete = false;
		}
		else
		{
			queuedSteps = 0;
			queuedDirection = 0;
			moveTimer = 0.0f;
			// A fresh tank is built, so any power-ups the old one carried do not transfer; only
			// the lives count is copied over.
			player = new PlayerTank(8.0, 24.0);
			player.lives = livesLeft;
		}
	}
	
 
	/**
	 * Advances the world by deltaTime seconds with buttonID as the held direction, 1 to 4, or 0
	 * for none. Bullet updates and spawning are gated by frameAccumulator. Player and enemy
	 * movement are each limited to at most one step per call by their own timers.
	 */
	public void update(float deltaTime, int buttonID)
	{	
		// After game over the whole update is skipped, so timers, bullets and enemies all stop.
		if (!this.gameOver)
		{
			// Gate example: with 0.016 s frames the sum goes 0.016, then 0.032, so the gated calls
			// run every second frame. The reset is left to the end of the method so all three
			// gated calls see the same value.
			frameAccumulator += deltaTime;
			// A stop from an enemy's type 3 pickup lasts just over 5 seconds. The player's
			// movement block is skipped meanwhile, but bullets, enemies and bonuses still update.
			if (playerStopped)
			{
				stopTimer += deltaTime;
				if (stopTimer > 5)
				{
					stopTimer = 0;
					playerStopped = false;
				}
			}

			
			// MOVE PLAYER
			if (playerStopped == false && player.spawnState == 0 && player.explosionStage == 0)
			{
				
				// A new press is taken only when no queued steps remain, so a move in progress
				// always finishes first.
				if (buttonID != 0 && queuedSteps == 0)
				{		
					// SNAP TO PERPENDICULAR
					if (player.posX - Math.floor(player.posX) != 0)
					{
						// Mid-tile horizontally, the tank first steps on in its current horizontal
						// direction until posX is whole. Example: posX 8.5 facing right moves to
						// 8.75 on this frame.
						if (player.direction == 2)
						{
							player.posX = player.posX - player.speed;
						}
						else if (player.direction == 4)
						{
							player.posX = player.posX + player.speed;
						}
					}
					else if (player.posY - Math.floor(player.posY) != 0)
					{
						if (player.direction == 1)
						{
							player.posY = player.posY - player.speed;
							
						}
						else if (player.direction == 3)
						{
							player.posY = player.posY + player.speed;
						}
					}
					
					else
					{
						// Each accepted press schedules 4 steps through queuedSteps. The while
						// loop below spends them one per rate interval.
						queuedSteps = 4;
						// The pressed button becomes the move direction. movePlayer() turns the
						// tank to face it even if the step is blocked.
						queuedDirection = buttonID;
						moveTimer += deltaTime;
						movePlayer(queuedDirection);
						// A press ends slide tracking, so the next idle frame on ice may start a
						// new slide.
						slideStarted = false;
					}
				}
				else if (queuedSteps != 0)
				{
					// While a move is queued, input is ignored and only time is collected toward
					// the next step.
					moveTimer += deltaTime;
				}
				else if (buttonID == 0 && queuedSteps == 0)
				{
					// With no button held and no queued steps, the tank finishes reaching the
					// grid, then checks for ice.
					queuedDirection = buttonID;
					if (player.posX - Math.floor(player.posX) != 0)
					{
						if (player.direction == 2)
						{
							player.posX = player.posX - player.speed;
						}
						else if (player.direction == 4)
						{
							player.posX = player.posX + player.speed;
						}
					}
					else if (player.posY - Math.floor(player.posY) != 0)
					{
						if (player.direction == 1)
						{
							player.posY = player.posY - player.speed;
							
						}
						else if (player.direction == 3)
						{
							player.posY = player.posY + player.speed;
						}
					}
					// Only the first idle frame after a press can start a slide; slideOnIce() sets
					// slideStarted whenever it fires.
					if (!slideStarted)
					{
						this.slideOnIce(deltaTime);
					}
				}
				// Seconds between queued player steps: 0.05, 0.04 or 0.03 by difficulty, and 0.005
				// longer when player.tier is 2. Any other difficulty leaves the rate at 0.
				float rate = 0;
				if (this.difficulty == 0)
				{
					rate = 0.05f;
					if (player.tier == 2){
						rate = 0.055f;}
				}
				else if (this.difficulty == 1)
				{
					rate = 0.04f;
					if(player.tier == 2)
						rate = 0.045f;
				}
				else if (this.difficulty == 2)
				{
					rate = 0.03f;
					if (player.tier == 2)
					rate = 0.035f;
				}

				// moveTimer is reset to 0 after a step, which then fails the loop test, so at most
				// one queued step runs per update and any extra time is dropped. Example: with
				// 0.016 s frames and rate 0.05, a step happens every fourth frame, since 0.064 >
				// 0.05.
				while (queuedSteps != 0 && moveTimer > rate)
				{
					movePlayer(queuedDirection);
					moveTimer = 0.0f;
				}
			}
			
			
			// Player bullets move only on gated ticks, so their speed in tiles per second depends
			// on the 0.02 gate, not on deltaTime.
			if (frameAccumulator > 0.02f)
				this.updatePlayerBullets();
			
			// Spawning also runs on gated ticks. Each tick fills at most one empty slot.
			if (frameAccumulator > 0.02f)
				this.spawnEnemy(deltaTime);
			
			// While enemies are frozen, the direction timer and the movement timer both pause.
			if (enemiesFrozen == false)
			{
				directionTimer += deltaTime;
				// Every 5 seconds each live enemy has a 4 in 5 chance of a new direction.
				// newDirection 1 to 4 is used directly as that direction.
				if (directionTimer > 5)
				{
					// The timer is set back to 0 instead of having 5 subtracted, so any overshoot
					// is dropped.
					directionTimer = 0;
					for (int i = 0; i < 4; i++)
					{
						TankData t = enemies[i];
						if (t == null || t.spawnState != 0 || t.explosionStage != 0)
							continue;
						int newDirection = this.random.nextInt(5);
						if (newDirection == 0)
							continue;
						
						// Before turning, a tank mid-tile is rounded onward to a whole tile along
						// its old direction, in the same way moveEnemies() does when blocked.
						if (t.posX - Math.floor(t.posX) != 0)
						{
							if (t.direction == 2)
								t.posX = Math.floor(t.posX);
							else if (t.direction == 4)
								t.posX = Math.ceil(t.posX);
						}
						else if (t.posY - Math.floor(t.posY) != 0)
						{
							if (t.direction == 1)
								t.posY = Math.floor(t.posY);
							else if (t.direction == 3)
								t.posY = Math.ceil(t.posY);
						}

						// The new direction can equal the old one, so some of these turns change
						// nothing.
						t.direction = newDirection;
					}
				}
				
				// Enemies step every 0.07 seconds, or 0.04 at difficulty 2. Example: with 0.016 s
				// frames at 0.07, the sum passes 0.07 on the fifth frame, since 0.08 > 0.07.
				enemyMoveTimer += deltaTime;
				float rate = 0.07f;
				if (difficulty == 2)
					rate = 0.04f;
				// The timer is reset to 0 inside the loop, so moveEnemies() runs at most once per
				// update.
				while (enemyMoveTimer > rate)
				{
					enemyMoveTimer = 0.0f;
					this.moveEnemies();
				}
			}
			else
			{
				// A freeze lasts just over 10 seconds; another player type 3 pickup restarts it
				// from 0.
				freezeTimer += deltaTime;
				if (freezeTimer > 10)
				{
					freezeTimer = 0;
					enemiesFrozen = false;
				}
			}
			
			// Enemy bullets use the same gate as player bullets, so both move on the same frames.
			if (frameAccumulator > 0.02f)
				this.updateEnemyBullets();
			
			// Firing is not gated by frameAccumulator, so the chance to fire is rolled every
			// frame.
			if (enemiesFrozen == false)
				this.fireEnemyBullets();
			
			// Pickup is checked every frame, after all movement, so it uses this frame's final
			// positions.
			this.applyBonus();
			
			// Wall timeline: type 5 walls hold for 25 seconds. Then every half second shovelBlinks
			// drops by one and the walls alternate: 9 gives type 5, 8 gives type 1, and so on down
			// to 0. The next update then restores type 1 and resets the timer, about 5 seconds of
			// flicker in all.
			if (shovelActive)
			{
				shovelTimer += deltaTime;
				shovelTick += deltaTime;
				// The restore runs before shovelLevel is set back to 0, so after a double pickup
				// both rings go back to type 1. An enemy's type 2 pickup sets shovelBlinks and
				// shovelActive itself, so this branch is not reached in that case.
				if (shovelBlinks == 0)
				{
					fortifyBase(1);
					shovelActive = false;
					shovelTimer = 0;
					shovelTick = 0;
					shovelBlinks = 0;
					shovelLevel = 0;
				}
				else if (shovelTimer > 25)
				{
					// shovelTick keeps growing through the first 25 seconds, so the first flip
					// happens on the first frame past 25. After that it is reset to 0 each flip,
					// which allows at most one flip per frame.
					while (shovelTick > 0.5)
					{
						shovelTick = 0;
						shovelBlinks--;
						// Even counts write type 1 and odd counts write type 5, so the last flip,
						// at 0, leaves type 1.
						if (shovelBlinks%2 == 0)
							fortifyBase(1);
						else 
							fortifyBase(5);
					}
				}
			}
			
			// The level ends only when no enemies are left to spawn and every slot is null. A slot
			// whose enemy exploded but is still non-null keeps the level going.
			if (this.enemiesToSpawn == 0)
			{
				int allSlotsEmpty = 1;
				for (int i = 0; i < 4; i++)
				{
					if (enemies[i] != null)
						allSlotsEmpty = 0;
				}
				if (allSlotsEmpty == 1)
					this.levelComplete = true;
			}
			
			// The reset comes after all gated calls, so they all saw the same accumulator value
			// this frame.
			if (frameAccumulator > 0.02f)
				frameAccumulator = 0;
		}	
	}
}
