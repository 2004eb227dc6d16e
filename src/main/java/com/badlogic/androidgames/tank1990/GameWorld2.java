/*
 * Runs one stage of a grid-based tank battle. Two player tanks and up to four enemy tanks, each
 * covering 2 x 2 cells, move over map and fire bullets that wear tiles down, while one bonus at a
 * time can be picked up and a base is walled in. The caller drives it all through update(delta,
 * direction1, direction2), which in a fixed order moves the players, then player bullets, spawns
 * and moves enemies, moves enemy bullets, lets enemies fire, resolves bonus pickup, runs the
 * base-wall countdown and tests for a cleared stage. All helpers share the tank, bullet, timer and
 * score fields below. map and base must be assigned before the first update; respawnPlayer is the
 * public way to replace a player tank.
 */
package com.badlogic.androidgames.tank1990;

import java.util.Random;

public class GameWorld2 {
	
	/**
	 * Side length of a bullet's square, in cells. Every bullet overlap test against the base,
	 * tanks and other bullets widens the bullet's start coordinate by this amount.
	 */
	static float bulletSize = 0.5f;
	/**
	 * Tile grid indexed map[row][column], that is map[y][x]. Its type codes decide which cells
	 * block tanks and how bullets wear them down. The constructor leaves it null, so it has to be
	 * filled before update runs. The path checks and bullet movers catch reads past its edges and
	 * treat them as blocking.
	 */
	Tile[][] map;
	public Tile[] waterTiles;
	public Tile[] forestTiles;
	public Tile[] iceTiles;
	public Tile[] brickTiles;
	public Tile[] steelTiles;
	
	/**
	 * Once true, update returns at once. Set only in respawnPlayer, when one player's lives would
	 * go negative while the other player is exploding with no lives left.
	 */
	public boolean gameOver = false;
	/**
	 * Set by update once no enemies are left to spawn and all four enemy slots are null.
	 */
	public boolean stageCleared = false;
	public int highScore = 0;
	/**
	 * Running scores. Each time a score crosses a multiple of 25000, the owning player gets
	 * applyBonus(7); see addKillScore and collectBonus.
	 */
	public int scoreP1 = 0;
	public int scoreP2 = 0;
	/**
	 * Kill counts by enemy tier, indexes 0 to 3. A tier 4 kill adds points but is not counted
	 * here.
	 */
	public int[] killsP1 = new int[4];
	public int[] killsP2 = new int[4];
	float stateTime = 0;
	Boolean active = true;
	Random random = new Random();
	/**
	 * 0, 1 or 2. It picks the enemy fire odds, the player and enemy step intervals and how
	 * strongly pickEnemyDirection favours moving down.
	 */
	public int difficulty = 0;
	/**
	 * Top-left cell of the 2 x 2 base. setBaseWalls builds its wall rings from base.x and base.y,
	 * and both bullet movers read it whenever baseDestroyed is 0, so it must be set before update.
	 */
	public Tile base = null;
	/**
	 * 0 while the base stands. The first bullet whose pre-move square overlaps the base sets it to
	 * 1 and turns base.type to 8; after that, no bullet tests the base.
	 */
	public int baseDestroyed = 0;
	public float baseExplosionTimer = 0;
	public boolean paused = false;
	public boolean baseFlashed = false;
	/**
	 * Enemies still to be spawned. spawnEnemies takes one per spawn and does nothing at 0. The
	 * stage clears only after this reaches 0 and the four slots are empty.
	 */
	public int enemiesRemaining = 20;
	/**
	 * Four enemy slots. The slot index also fixes the spawn column in spawnEnemies and the bullet
	 * slot in enemyBullets, so enemy i can only have enemyBullets[i] in flight.
	 */
	public TankData[] enemyTanks = new TankData[4];
	/**
	 * Index 0 is player 1 and index 1 is player 2. Both are created in the constructor, and
	 * respawnPlayer replaces them but never sets them to null. The rest of the class reads both
	 * entries without null checks.
	 */
	public PlayerTank[] playerTanks = new PlayerTank[2];
	/**
	 * The one bonus on the field, or null. spawnBonus overwrites it, and collectBonus clears it
	 * when a tank picks it up.
	 */
	public Score bonus = null;
	/**
	 * Two bullet slots per player. moveBullets walks both arrays as one index from 0 to 3, where 0
	 * and 1 are playerBullets1 and 2 and 3 are playerBullets2, and credits kills by that split.
	 */
	public EnemySpawn[] playerBullets1 = new EnemySpawn[2];
	public EnemySpawn[] playerBullets2 = new EnemySpawn[2];
	/**
	 * One bullet slot per enemy, indexed like enemyTanks. enemyFire fills a slot only while it is
	 * null.
	 */
	public EnemySpawn[] enemyBullets = new EnemySpawn[4];
	public EnemySpawn[] remoteBullets = new EnemySpawn[8];
	/**
	 * Direction of player 1's move in progress, 1 to 4, or 0 when idle. update sets it when a move
	 * starts, and the paced loop keeps passing it to movePlayerTank for the owed steps.
	 */
	public int moveDirection1 = 0;
	public int moveDirection2 = 0;
	/**
	 * Steps still owed on the current move: 4 when a pressed move starts, 8 for an ice slide. A
	 * new pressed move can only start once this is back to 0.
	 */
	int moveSteps1 = 0;
	int moveSteps2 = 0;
	/**
	 * Time since player 1's last paced step. update takes a step once it passes the step interval,
	 * then resets it to 0.
	 */
	float stepTimer1 = 0;
	float stepTimer2 = 0;
	/**
	 * Counts up to 5 seconds between enemy turn rolls in update.
	 */
	float turnTimer = 0;
	/**
	 * Paces enemy movement: moveEnemyTanks runs once each time this passes the enemy step
	 * interval.
	 */
	float moveTimer = 0;
	/**
	 * Time the enemies have been frozen; the freeze ends after 10 seconds.
	 */
	float freezeTimer = 0;
	/**
	 * Time the players have been frozen; the freeze ends after 5 seconds.
	 */
	float playerFreezeTimer = 0;
	/**
	 * Time gathered since the last bullet pass. Player bullets, enemy spawning and enemy bullets
	 * run only on calls where it exceeds 0.02 s, and it resets at the end of such a call.
	 */
	float frameTimer = 0;
	/**
	 * Score object created at the bonus position, with type 0, whenever a player collects the
	 * bonus.
	 */
	public Score pointsPopup = null;
	/**
	 * True once an ice slide has started, so an idle tank still on type 4 tiles does not slide
	 * again. Starting a new pressed move clears it.
	 */
	boolean slideDone1 = false;
	boolean slideDone2 = false;
	/**
	 * Set by a type 3 bonus. enemiesFrozen stops enemy turning, moving and firing; playerFrozen
	 * stops both players' movement.
	 */
	boolean enemiesFrozen = false;
	boolean playerFrozen = false;
	/**
	 * Protection state from a player's type 2 bonus. The walls stay type 5 for 25 s, then switch
	 * between 1 and 5 every 0.5 s as protectBlinks counts down from 10, and at 0 they return to
	 * type 1.
	 */
	boolean baseProtected = false;
	float protectTimer = 0;
	float protectBlinkTimer = 0;
	int protectBlinks = 0;
	/**
	 * 0 without protection, 1 after one type 2 bonus, 2 after a second one while still protected.
	 * At 2, setBaseWalls also fills the outer ring.
	 */
	int baseWallLevel = 0;
	/**
	 * Last sound event, for the caller: 1 for a bonus pickup, 2 for an extra life, 3 for a bonus
	 * appearing. It is set next to the sound played when sound is on.
	 */
	public int soundEvent = 0;
	/**
	 * Stage number. spawnEnemies uses it to shift the odds of the timer value given to new
	 * enemies.
	 */
	public int level;
	
	/**
	 * Difficulty is read from SaveManager.difficulty once, at construction. It selects the 0 / 1 / 2
	 * branches used for fire chance, step timing and direction choice.
	 */
	GameWorld2(int lvl) {
		difficulty = SaveManager.difficulty;
		
		// Players start at cells (8,24) and (16,24); respawnPlayer reuses the same cells.
		playerTanks[0] = new PlayerTank(8,24);
		playerTanks[1] = new PlayerTank(16,24);
		
		level= lvl;
		
		for(int i = 0; i < 4; i++) {
			killsP1[i] = 0;
			killsP2[i] = 0;
		}
		
	}
	
	/**
	 * Returns true when the player's 2 x 2 tank cannot advance one step in the given direction.
	 * The tile test only runs when the tank sits exactly on a grid line along the axis of motion,
	 * so a tank caught between cells is never stopped by tiles. Tile types 1, 5, every type above
	 * 8, and type 3 without canCross all block.
	 */
	private Boolean isPlayerPathBlocked(double x, double y, int direction, int player) {
		int tileType;
		PlayerTank tank = playerTanks[player];
		int otherPlayer;
		// The other player's tank is also an obstacle, so its index is needed for the last test.
		if(player == 0) {
			otherPlayer = 1;
		}
		else
			otherPlayer = 0;
		
		// Any exception from the tile reads, such as an index past the map edge, counts as
		// blocked. This lets the map border stop tanks without explicit bounds checks.
		try {
			switch(direction) {
			
			// Moving up tests the row just above the tank, y - 1, and only when y sits on a row
			// line; at y = 10.5 only tanks can block. On a column line the tank covers columns x
			// and x + 1. Between lines it overlaps three columns, floor(x) to floor(x) + 2, so x =
			// 6.5 tests columns 6, 7 and 8.
			case 1:
				if(Math.floor(y) == y) {
					if(x == Math.floor(x)) {
						tileType = map[(int) (y) - 1][(int) (x)].type;
						if(tileType == 1 || (tileType == 3 && !tank.canCross) || tileType == 5 || tileType > 8)
							return true;
						
						tileType = map[(int) (y) - 1][(int) (x) + 1].type;
						if(tileType == 1 || (tileType == 3 && !tank.canCross) || tileType == 5 || tileType > 8)
							return true;
						
					}
					else {
						tileType = map[(int) (y) - 1][(int) (Math.floor(x))].type;
						if(tileType == 1 || (tileType == 3 && !tank.canCross) || tileType == 5 || tileType > 8)
							return true;
						
						tileType = map[(int) (y) - 1][(int) (Math.floor(x) + 1)].type;
						if(tileType == 1 || (tileType == 3 && !tank.canCross) || tileType == 5 || tileType > 8)
							return true;
						
						tileType = map[(int) (y) - 1][(int) (Math.floor(x) + 2)].type;
						if(tileType == 1 || (tileType == 3 && !tank.canCross) || tileType == 5 || tileType > 8)
							return true;
					}
				}
			break;
			
			// Moving left tests column x - 1 over the tank's two rows, or over three rows when y
			// lies between row lines.
			case 2:
				if(Math.floor(x) == x) {
					if(y == Math.floor(y)) {
						tileType = map[(int) (y)][(int) (x) - 1].type;
						if(tileType == 1 || (tileType == 3 && !tank.canCross) || tileType == 5 || tileType > 8)
							return true;
						
						tileType = map[(int) (y) + 1][(int) (x) - 1].type;
						if(tileType == 1 || (tileType == 3 && !tank.canCross) || tileType == 5 || tileType > 8)
							return true;
						
					}
					else {
						tileType = map[(int) (Math.floor(y))][(int) (x) - 1].type;
						if(tileType == 1 || (tileType == 3 && !tank.canCross) || tileType == 5 || tileType > 8)
							return true;
						
						tileType = map[(int) (Math.floor(y) + 1)][(int) (x) - 1].type;
						if(tileType == 1 || (tileType == 3 && !tank.canCross) || tileType == 5 || tileType > 8)
							return true;
						
						tileType = map[(int) (Math.floor(y) + 2)][(int) (x) - 1].type;
						if(tileType == 1 || (tileType == 3 && !tank.canCross) || tileType == 5 || tileType > 8)
							return true;
					}
				}
			break;
			
			// Moving down: the tank is two rows tall, so the row tested is y + 2.
			case 3:
				if(Math.floor(y) == y) {
					if(x == Math.floor(x)) {
						tileType = map[(int) (y) + 2][(int) (x)].type;
						if(tileType == 1 || (tileType == 3 && !tank.canCross) || tileType == 5 || tileType > 8)
							return true;
						
						tileType = map[(int) (y) + 2][(int) (x) + 1].type;
						if(tileType == 1 || (tileType == 3 && !tank.canCross) || tileType == 5 || tileType > 8)
							return true;
						
					}
					else {
						tileType = map[(int) (y) + 2][(int) (Math.floor(x))].type;
						if(tileType == 1 || (tileType == 3 && !tank.canCross) || tileType == 5 || tileType > 8)
							return true;
						
						tileType = map[(int) (y) + 2][(int) (Math.floor(x) + 1)].type;
						if(tileType == 1 || (tileType == 3 && !tank.canCross) || tileType == 5 || tileType > 8)
							return true;
						
						tileType = map[(int) (y) + 2][(int) (Math.floor(x) + 2)].type;
						if(tileType == 1 || (tileType == 3 && !tank.canCross) || tileType == 5 || tileType > 8)
							return true;
					}
				}
			break;
			
			// Moving right tests the column just past the tank's two-cell width, x + 2.
			case 4:
				if(Math.floor(x) == x) {
					if(y == Math.floor(y)) {
						tileType = map[(int) (y)][(int) (x) + 2].type;
						if(tileType == 1 || (tileType == 3 && !tank.canCross) || tileType == 5 || tileType > 8)
							return true;
						
						tileType = map[(int) (y) + 1][(int) (x) + 2].type;
						if(tileType == 1 || (tileType == 3 && !tank.canCross) || tileType == 5 || tileType > 8)
							return true;
						
					}
					else {
						tileType = map[(int) (Math.floor(y))][(int) (x) + 2].type;
						if(tileType == 1 || (tileType == 3 && !tank.canCross) || tileType == 5 || tileType > 8)
							return true;
						
						tileType = map[(int) (Math.floor(y) + 1)][(int) (x) + 2].type;
						if(tileType == 1 || (tileType == 3 && !tank.canCross) || tileType == 5 || tileType > 8)
							return true;
						
						tileType = map[(int) (Math.floor(y) + 2)][(int) (x) + 2].type;
						if(tileType == 1 || (tileType == 3 && !tank.canCross) || tileType == 5 || tileType > 8)
							return true;
					}
				}
			break;
			}
		}
		catch(Exception e) {
			return true;
		}
		
		// Tank-versus-tank test. A 0.25-cell probe ahead of the leading edge must fall strictly
		// inside another tank's 2-cell span, and the spans on the other axis must overlap. Only
		// live enemies (explosionStage == 0) count.
		for(int i = 0; i < 4; i++) {
			TankData enemy = enemyTanks[i];
			if(enemy != null && enemy.explosionStage == 0) {
				if(direction == 1) {
					//Check if tank is in the path
					//x range
					if((enemy.posX < x && enemy.posX + 2 > x) || (enemy.posX < x + 2 && enemy.posX + 2 > x + 2) || (enemy.posX == x && enemy.posX + 2 == x + 2))
					{
						double lookAhead = 0.25;
						// Worked case: y = 10 puts the probe at 9.75, which lies inside an enemy
						// at posY 8 (8 to 10), so the move is blocked. An enemy at posY 7.75 ends
						// at 9.75, so the strict test fails and it does not block.
						if((y - lookAhead < enemy.posY + 2) && (y - lookAhead > enemy.posY))
							return true;
					}
						

				}
				else if(direction == 2)
				{
					
					if((enemy.posY < y && enemy.posY + 2 > y) || (enemy.posY < y + 2 && enemy.posY + 2 > y + 2) || (enemy.posY == y && enemy.posY + 2 == y + 2))
					{
						double lookAhead = 0.25;
						if((x - lookAhead < enemy.posX + 2) && (x - lookAhead > enemy.posX))
							return true;
					}
				}
				else if(direction == 3) {
					if((enemy.posX < x && enemy.posX + 2 > x) || (enemy.posX < x + 2 && enemy.posX + 2 > x + 2) || (enemy.posX == x && enemy.posX + 2 == x + 2))
					{
						// Moving down, the probe sits 0.25 past the bottom edge, at y + 2.25.
						double lookAhead = 2 + 0.25;
						if((y + lookAhead < enemy.posY + 2) && (y + lookAhead > enemy.posY))
							return true;
					}
				}
				else if(direction == 4) {
					if((enemy.posY < y && enemy.posY + 2 > y) || (enemy.posY < y + 2 && enemy.posY + 2 > y + 2) || (enemy.posY == y && enemy.posY + 2 == y + 2))
					{
						double lookAhead = 2 + 0.25;
						if((x + lookAhead < enemy.posX + 2) && (x + lookAhead > enemy.posX))
							return true;
					}
				}
			}
		}
		
		// The other player is tested with exactly the same probe rules as the enemies.
		PlayerTank otherTank = playerTanks[otherPlayer];
		if(otherTank != null && otherTank.explosionStage == 0) {
			if(direction == 1) {
				//Check if tank is in the path
				//x range
				if((otherTank.posX < x && otherTank.posX + 2 > x) || (otherTank.posX < x + 2 && otherTank.posX + 2 > x + 2) || (otherTank.posX == x && otherTank.posX + 2 == x + 2))
				{
					double lookAhead = 0.25;
					if((y - lookAhead < otherTank.posY + 2) && (y - lookAhead > otherTank.posY))
						return true;
				}
					

			}
			else if(direction == 2)
			{
				
				if((otherTank.posY < y && otherTank.posY + 2 > y) || (otherTank.posY < y + 2 && otherTank.posY + 2 > y + 2) || (otherTank.posY == y && otherTank.posY + 2 == y + 2))
				{
					double lookAhead = 0.25;
					if((x - lookAhead < otherTank.posX + 2) && (x - lookAhead > otherTank.posX))
						return true;
				}
			}
			else if(direction == 3) {
				if((otherTank.posX < x && otherTank.posX + 2 > x) || (otherTank.posX < x + 2 && otherTank.posX + 2 > x + 2) || (otherTank.posX == x && otherTank.posX + 2 == x + 2))
				{
					double lookAhead = 2 + 0.25;
					if((y + lookAhead < otherTank.posY + 2) && (y + lookAhead > otherTank.posY))
						return true;
				}
			}
			else if(direction == 4) {
				if((otherTank.posY < y && otherTank.posY + 2 > y) || (otherTank.posY < y + 2 && otherTank.posY + 2 > y + 2) || (otherTank.posY == y && otherTank.posY + 2 == y + 2))
				{
					double lookAhead = 2 + 0.25;
					if((x + lookAhead < otherTank.posX + 2) && (x + lookAhead > otherTank.posX))
						return true;
				}
			}
		}
				
		
		return false;
	}
	
	/**
	 * Enemy version of the path check. Here type 3 blocks unless currentEnemy.canCross is set.
	 * The look-ahead into other tanks is the enemy's own speed rather than 0.25. The enemy itself
	 * is excluded from the tank test through equals().
	 */
	private Boolean isEnemyPathBlocked(double x, double y, int direction, TankData currentEnemy) {
		int tileType;
		
		// As in the player check, an exception from reading outside map means the path is blocked.
		try {
			switch(direction) {
			
			case 1:
				if(Math.floor(y) == y) {
					if(x == Math.floor(x)) {
						tileType = map[(int) (y) - 1][(int) (x)].type;
						// Unlike the player version, crossing a type 3 cell depends on the moving
						// enemy's own canCross.
						if(tileType == 1 || (tileType == 3 && !currentEnemy.canCross) || tileType == 5 || tileType > 8)
							return true;
						
						tileType = map[(int) (y) - 1][(int) (x) + 1].type;
						if(tileType == 1 || (tileType == 3 && !currentEnemy.canCross) || tileType == 5 || tileType > 8)
							return true;
						
					}
					else {
						tileType = map[(int) (y) - 1][(int) (Math.floor(x))].type;
						if(tileType == 1 || (tileType == 3 && !currentEnemy.canCross) || tileType == 5 || tileType > 8)
							return true;
						
						tileType = map[(int) (y) - 1][(int) (Math.floor(x) + 1)].type;
						if(tileType == 1 || (tileType == 3 && !currentEnemy.canCross) || tileType == 5 || tileType > 8)
							return true;
						
						tileType = map[(int) (y) - 1][(int) (Math.floor(x) + 2)].type;
						if(tileType == 1 || (tileType == 3 && !currentEnemy.canCross) || tileType == 5 || tileType > 8)
							return true;
					}
				}
			break;
			
			case 2:
				if(Math.floor(x) == x) {
					if(y == Math.floor(y)) {
						tileType = map[(int) (y)][(int) (x) - 1].type;
						if(tileType == 1 || (tileType == 3 && !currentEnemy.canCross) || tileType == 5 || tileType > 8)
							return true;
						
						tileType = map[(int) (y) + 1][(int) (x) - 1].type;
						if(tileType == 1 || (tileType == 3 && !currentEnemy.canCross) || tileType == 5 || tileType > 8)
							return true;
						
					}
					else {
						tileType = map[(int) (Math.floor(y))][(int) (x) - 1].type;
						if(tileType == 1 || (tileType == 3 && !currentEnemy.canCross) || tileType == 5 || tileType > 8)
							return true;
						
						tileType = map[(int) (Math.floor(y) + 1)][(int) (x) - 1].type;
						if(tileType == 1 || (tileType == 3 && !currentEnemy.canCross) || tileType == 5 || tileType > 8)
							return true;
						
						tileType = map[(int) (Math.floor(y) + 2)][(int) (x) - 1].type;
						if(tileType == 1 || (tileType == 3 && !currentEnemy.canCross) || tileType == 5 || tileType > 8)
							return true;
					}
				}
			break;
			
			case 3:
				if(Math.floor(y) == y) {
					if(x == Math.floor(x)) {
						tileType = map[(int) (y) + 2][(int) (x)].type;
						if(tileType == 1 || (tileType == 3 && !currentEnemy.canCross) || tileType == 5 || tileType > 8)
							return true;
						
						tileType = map[(int) (y) + 2][(int) (x) + 1].type;
						if(tileType == 1 || (tileType == 3 && !currentEnemy.canCross) || tileType == 5 || tileType > 8)
							return true;
						
					}
					else {
						tileType = map[(int) (y) + 2][(int) (Math.floor(x))].type;
						if(tileType == 1 || (tileType == 3 && !currentEnemy.canCross) || tileType == 5 || tileType > 8)
							return true;
						
						tileType = map[(int) (y) + 2][(int) (Math.floor(x) + 1)].type;
						if(tileType == 1 || (tileType == 3 && !currentEnemy.canCross) || tileType == 5 || tileType > 8)
							return true;
						
						tileType = map[(int) (y) + 2][(int) (Math.floor(x) + 2)].type;
						if(tileType == 1 || (tileType == 3 && !currentEnemy.canCross) || tileType == 5 || tileType > 8)
							return true;
					}
				}
			break;
			
			case 4:
				if(Math.floor(x) == x) {
					if(y == Math.floor(y)) {
						tileType = map[(int) (y)][(int) (x) + 2].type;
						if(tileType == 1 || (tileType == 3 && !currentEnemy.canCross) || tileType == 5 || tileType > 8)
							return true;
						
						tileType = map[(int) (y) + 1][(int) (x) + 2].type;
						if(tileType == 1 || (tileType == 3 && !currentEnemy.canCross) || tileType == 5 || tileType > 8)
							return true;
						
					}
					else {
						tileType = map[(int) (Math.floor(y))][(int) (x) + 2].type;
						if(tileType == 1 || (tileType == 3 && !currentEnemy.canCross) || tileType == 5 || tileType > 8)
							return true;
						
						tileType = map[(int) (Math.floor(y) + 1)][(int) (x) + 2].type;
						if(tileType == 1 || (tileType == 3 && !currentEnemy.canCross) || tileType == 5 || tileType > 8)
							return true;
						
						tileType = map[(int) (Math.floor(y) + 2)][(int) (x) + 2].type;
						if(tileType == 1 || (tileType == 3 && !currentEnemy.canCross) || tileType == 5 || tileType > 8)
							return true;
					}
				}
			break;
			}
		}
		catch(Exception e) {
			return true;
		}
		
		// Player tanks block enemies. Here the probe distance is the enemy's speed: with speed 0.5
		// at y = 10 moving up, the probe is at 9.5, inside a player at posY 8.
		for(int i = 0; i < 2; i++) {
			PlayerTank tank = playerTanks[i];
			if(tank != null && tank.explosionStage == 0) {
				if(direction == 1) {
					//Check if tank is in the path
					//x range
					if((tank.posX < x && tank.posX + 2 > x) || (tank.posX < x + 2 && tank.posX + 2 > x + 2) || (tank.posX == x && tank.posX + 2 == x + 2))
					{
						if((y - currentEnemy.speed < tank.posY + 2) && (y - currentEnemy.speed > tank.posY))
							return true;
					}
						

				}
				else if(direction == 2)
				{
					
					if((tank.posY < y && tank.posY + 2 > y) || (tank.posY < y + 2 && tank.posY + 2 > y + 2) || (tank.posY == y && tank.posY + 2 == y + 2))
					{
						if((x - currentEnemy.speed < tank.posX + 2) && (x - currentEnemy.speed > tank.posX))
							return true;
					}
				}
				else if(direction == 3) {
					if((tank.posX < x && tank.posX + 2 > x) || (tank.posX < x + 2 && tank.posX + 2 > x + 2) || (tank.posX == x && tank.posX + 2 == x + 2))
					{
						// Moving down, the probe is the bottom edge plus speed, y + 2 + speed.
						if((y + 2 + currentEnemy.speed < tank.posY + 2) && (y + 2 + currentEnemy.speed > tank.posY))
							return true;
					}
				}
				else if(direction == 4) {
					if((tank.posY < y && tank.posY + 2 > y) || (tank.posY < y + 2 && tank.posY + 2 > y + 2) || (tank.posY == y && tank.posY + 2 == y + 2))
					{
						if((x + 2 + currentEnemy.speed < tank.posX + 2) && (x + 2 + currentEnemy.speed > tank.posX))
							return true;
					}
				}
			}
		}
		
		// Other live enemies block with the same test. The moving enemy is skipped so that it
		// cannot block itself.
		for(int i = 0; i < 4; i++) {
			TankData enemy = this.enemyTanks[i];
			if(enemy != null && enemy.explosionStage == 0 && enemy.equals(currentEnemy) == false) {
				if(direction == 1) {
					//Check if tank is in the path
					//x range
					if((enemy.posX < x && enemy.posX + 2 > x) || (enemy.posX < x + 2 && enemy.posX + 2 > x + 2) || (enemy.posX == x && enemy.posX + 2 == x + 2))
					{
						if((y - currentEnemy.speed < enemy.posY + 2) && (y - currentEnemy.speed > enemy.posY))
							return true;
					}
						

				}
				else if(direction == 2)
				{
					
					if((enemy.posY < y && enemy.posY + 2 > y) || (enemy.posY < y + 2 && enemy.posY + 2 > y + 2) || (enemy.posY == y && enemy.posY + 2 == y + 2))
					{
						if((x - currentEnemy.speed < enemy.posX + 2) && (x - currentEnemy.speed > enemy.posX))
							return true;
					}
				}
				else if(direction == 3) {
					if((enemy.posX < x && enemy.posX + 2 > x) || (enemy.posX < x + 2 && enemy.posX + 2 > x + 2) || (enemy.posX == x && enemy.posX + 2 == x + 2))
					{
						if((y + 2 + currentEnemy.speed < enemy.posY + 2) && (y + 2 + currentEnemy.speed > enemy.posY))
							return true;
					}
				}
				else if(direction == 4) {
					if((enemy.posY < y && enemy.posY + 2 > y) || (enemy.posY < y + 2 && enemy.posY + 2 > y + 2) || (enemy.posY == y && enemy.posY + 2 == y + 2))
					{
						if((x + 2 + currentEnemy.speed < enemy.posX + 2) && (x + 2 + currentEnemy.speed > enemy.posX))
							return true;
					}
				}
			}
		}
				
		
		return false;
	}
	
	/**
	 * Bonus type 2 changes the base walls, 3 freezes and 4 destroys the opposing tanks;
	 * other types are applied to the tank that collected the bonus.
	 */
	private void collectBonus() {
		Boolean collected = false;
		if(bonus == null)
			return;
		
		// The bonus position is read once, and both loops test against these copies.
		double bonusX = bonus.posX;
		double bonusY = bonus.posY;
		
		//Check if the current bonus is collected by any active player tank
		for(int i = 0 ; i < 2; i++) {
			PlayerTank tank = playerTanks[i];
			if(tank != null && tank.explosionStage == 0 && bonus != null) {
				double tankX = tank.posX;
				double tankY = tank.posY;
				// True when one of the tank's four corners lies in the bonus square, half-open on
				// each side. With the bonus at (10,10) and the tank at (11,9), the corner (11,11)
				// falls inside, so the bonus is collected. A tank at (12,10) only touches the edge
				// and does not collect it.
				if((bonusX <= tankX && tankX < bonusX + 2 && bonusY <= tankY && tankY < bonusY + 2) ||
						(bonusX < tankX + 2 && tankX + 2 <= bonusX + 2 && bonusY <= tankY && tankY < bonusY + 2) || 
						(bonusX <= tankX && tankX < bonusX + 2 && bonusY < tankY + 2 && tankY + 2 <= bonusY + 2) ||
						(bonusX < tankX + 2 && tankX + 2 <= bonusX + 2 && bonusY < tankY + 2 && tankY + 2 <= bonusY + 2))
				{
					collected = true;
					
					
					// Type 7 gets the extra-life sound and soundEvent 2; every other type gets the
					// pickup sound and 1.
					if(bonus.type == 7) {
						if(SaveManager.soundOn) Assets.soundExtraLife.play(1);
						this.soundEvent = 2;
					}
					else {
						if(SaveManager.soundOn) Assets.bonusPickupSound.play(1);
						this.soundEvent = 1;
					}
					
					// Type 2 raises the wall level (from 0 to 1, from anything else to 2), makes
					// the base walls type 5 and restarts the protection countdown with 10 blinks.
					if(bonus.type == 2) {
						if(this.baseWallLevel == 0)
							this.baseWallLevel = 1;
						else
							this.baseWallLevel = 2;
						
						setBaseWalls(5);
						baseProtected = true;
						protectTimer = 0;
						protectBlinkTimer = 0;
						this.protectBlinks = 10;
					}
					else if(bonus.type == 3) {
						this.freezeTimer = 0;
						this.enemiesFrozen = true;
					}
					else if(bonus.type == 4) {
						// Type 4 sets explosionStage to 1 on every non-null enemy, including ones
						// still spawning.
						for(int j = 0; j < 4; j++) {
							if(enemyTanks[j] != null)
								enemyTanks[j].explosionStage = 1;
						}
						if(SaveManager.soundOn) Assets.explosionSound.play(1);
					}
					else {
						// The remaining types, 0, 1, 5, 6 and 7, are handled by the tank itself.
						tank.applyBonus(bonus.type);
					}
					// Any player pickup also scores 500 points and leaves a Score object at the
					// bonus position.
					pointsPopup = new Score(0, bonus.posX, bonus.posY);
					if(i == 0) {
						this.scoreP1 += 500;
						// A 500-point gain that crosses a 25000 boundary grants an extra life. For
						// example, 24800 becomes 25300: 24800 / 25000 = 0 and 25300 / 25000 = 1,
						// so the test passes.
						if((this.scoreP1 - 500) / 25000 < this.scoreP1 / 25000) {
							playerTanks[0].applyBonus(7);
							if(SaveManager.soundOn) Assets.soundExtraLife.play(1);
							this.soundEvent = 2;
						}
					}
					else if(i == 1) {
						this.scoreP2 += 500;
						if((this.scoreP2 - 500) / 25000 < this.scoreP2 / 25000) {
							playerTanks[1].applyBonus(7);
							if(SaveManager.soundOn) Assets.soundExtraLife.play(1);
							this.soundEvent = 2;
						}
					}
					
					// Clearing bonus and breaking out means at most one player collects it per
					// call. The enemy loop then does not run, because collected is true.
					bonus = null;
					break;
				}
			}
		}
		
		// Only enemies already on the field (spawnState == 0) and alive can pick up a bonus.
		for(int i = 0; i < 4 && !collected; i++) {
			TankData enemy = enemyTanks[i];
			
			if(enemy != null && enemy.spawnState == 0 && enemy.explosionStage == 0 && bonus != null) {
				double enemyX = enemy.posX;
				double enemyY = enemy.posY;
				if((bonusX <= enemyX && enemyX < bonusX + 2 && bonusY <= enemyY && enemyY < bonusY + 2) ||
						(bonusX < enemyX + 2 && enemyX + 2 <= bonusX + 2 && bonusY <= enemyY && enemyY < bonusY + 2) || 
						(bonusX <= enemyX && enemyX < bonusX + 2 && bonusY < enemyY + 2 && enemyY + 2 <= bonusY + 2) ||
						(bonusX < enemyX + 2 && enemyX + 2 <= bonusX + 2 && bonusY < enemyY + 2 && enemyY + 2 <= bonusY + 2))
				{
					collected = true;
					if(SaveManager.soundOn) Assets.bonusPickupSound.play(1);
					this.soundEvent = 1;
					
					// Enemy pickups score nothing and turn each type against the players. Type 1
					// sets armour to 3 on every live enemy.
					if(bonus.type == 1) {
						for(int j = 0; j < 4; j++) {
							if(enemyTanks[j] != null && enemyTanks[j].explosionStage == 0) {
				    			enemyTanks[j].armour = 3;
				    		}
						}
					}
					else if(bonus.type == 2) {
						// Type 2 ends any protection and sets both wall rings to 0, because
						// setBaseWalls(0) always clears the outer ring too.
						baseProtected = false;
						protectTimer = 0;
						protectBlinkTimer = 0;
						protectBlinks = 0;
						baseWallLevel = 0;
						setBaseWalls(0);
					}
					else if(bonus.type == 3) {
						this.playerFreezeTimer = 0;
						this.playerFrozen = true;
					}
					else if(bonus.type == 4) {
						// Type 4 sets both player tanks exploding, whatever their current state.
						this.playerTanks[0].explosionStage = 1;
						this.playerTanks[1].explosionStage = 1;
						if(SaveManager.soundOn) Assets.bigExplosionSound.play(1);
					}
					else {
						// Other types are handed to the enemy's own applyEvent.
						enemy.applyEvent(bonus.type);
					}
					
					bonus = null;
					break;
				}
			}
		}
		
	}
	
	/**
	 * Fills at most one empty enemy slot per call, the lowest-numbered one, and takes one from
	 * enemiesRemaining. Slots 0 to 2 spawn at column 0, 12 or 24 of row 0; slot 3 reuses one of
	 * those columns at random. Tier is 0 to 3 with equal chance.
	 */
	private void spawnEnemies(float delta) {
		if(enemiesRemaining == 0)
			return;
		
		for(int i = 0; i < 4; i++) {
			if(enemyTanks[i] == null) {
				int position = i;
				// Slot 3 has no column of its own, so it picks position 0, 1 or 2.
				if(i == 3)
					position = random.nextInt(3);
				
				int tier = random.nextInt(4);
				int timer = random.nextInt(10);
				double speed;
				
				// An enemy of tier 1 moves at 0.5. Every other tier moves at 0.25.
				if(tier == 1)
					speed = 0.5;
				else
					speed = 0.25;
				
				// Maps a 0..9 roll to a timer of 0..3. Up to level 20 the split is 30 / 20 / 20 / 30 %,
				// up to level 50 it is 20 / 30 / 20 / 30 %, and beyond that 10 / 20 / 40 / 30 %.
				if(level <= 20) {
					// Example: a roll of 4 gives timer 1 at level 20 or below and at levels 21 to
					// 50, but timer 2 beyond level 50.
					if(timer == 0 || timer == 1 || timer == 2)
						timer = 0;
					else if(timer == 3 || timer == 4)
						timer = 1;
					else if(timer == 5 || timer == 6)
						timer = 2;
					else if(timer == 7|| timer == 8|| timer == 9)
						timer = 3;
				}
				else if(level <= 50) {
					if(timer == 0 || timer == 1)
						timer = 0;
					else if(timer == 2 || timer == 3 || timer == 4)
						timer = 1;
					else if(timer == 5 || timer == 6)
						timer = 2;
					else if(timer == 7|| timer == 8|| timer == 9)
						timer = 3;
				}
				else {
					if(timer == 0)
						timer = 0;
					else if(timer == 1 || timer == 2)
						timer = 1;
					else if(timer == 3 || timer == 4 || timer == 5|| timer == 6)
						timer = 2;
					else if(timer == 7|| timer == 8|| timer == 9)
						timer = 3;
				}
				
				// x is position * 12, so position 2 spawns at column 24; y is row 0.
				enemyTanks[i] = new TankData(3,tier,timer,speed,position*12, 0);
				enemiesRemaining--;
				break;
			}
		}
	}
	
	/**
	 * When any of the four cells under the tank is type 4, forces an 8-step move in the tank's
	 * current facing. slideDone then stops update() from re-triggering this until the player starts
	 * a new move. The tank's cells (x..x+1, y..y+1) must lie inside the map, because no bounds
	 * check is made here.
	 */
	private void slideOnIce(float delta, int player) {
		PlayerTank tank = playerTanks[player];
		// Top-left cell under the tank. Together with the next column and row, it gives the four
		// cells the tank covers.
		int x = (int) Math.floor(tank.posX);
		int y = (int) Math.floor(tank.posY);
		
		//Only act when the tank stands on a type 4 tile
		if(map[y][x].type == 4 || map[y][x+1].type == 4 || map[y+1][x].type == 4 || map[y+1][x+1].type == 4) {
			if(player == 0) {
				// Owe 8 steps in the facing direction and take the first one now. update's paced
				// loop takes the other 7, using the stepTimer gathered here.
				this.moveSteps1 = 8;
				this.moveDirection1 = playerTanks[0].direction;
				this.stepTimer1 += delta;
				this.movePlayerTank(moveDirection1,0);
				this.slideDone1 = true;
				// Only the player 0 branch plays the slide sound.
				if(SaveManager.soundOn) Assets.slideSound.play(1);
			}
			else if(player == 1) {
				this.moveSteps2 = 8;
				this.moveDirection2 = playerTanks[1].direction;
				this.stepTimer2 += delta;
				this.movePlayerTank(moveDirection2,1);
				this.slideDone2 = true;
			}
		}
	}

	/**
	 * 
	 * 
	 * Movement direction: 
	 * (0) Cannot move
	 * (1) Up || Move up
	 * (2) Left || Move left
	 * (3) Down || Move down
	 * (4) Right || Move right

	 * @param direction Defines what movement direction button is pressed
	 * @param tankNumber Defines which tank should be moved (player 1 tank: 0, player 2 tank: 1)
	 */
	private void movePlayerTank(int direction, int tankNumber) {
		// The owed-step counter drops on every call, even when the tank is blocked or direction is
		// 0. A blocked move therefore still uses up its steps.
		PlayerTank tank = playerTanks[tankNumber];
		if(tankNumber == 0)
			this.moveSteps1--;
		else if(tankNumber == 1)
			this.moveSteps2--;
		
		if(direction == 0) { }
		
		//Move up
		else if(direction == 1) {
			// Facing changes before the path check, so a blocked tank still turns toward the
			// requested direction.
			tank.direction = 1;
			if(!isPlayerPathBlocked(tank.posX,tank.posY,1,tankNumber)) {
				// Up decreases y. Each granted step moves the tank by its own speed.
				tank.posY -= tank.speed;
			}
		}
		
		//Move left
		else if(direction == 2) {
			tank.direction = 2;
			if(!isPlayerPathBlocked(tank.posX,tank.posY,2,tankNumber)) {
				tank.posX -= tank.speed;
			}
		}
		
		//Move down
		else if(direction == 3) {
			tank.direction = 3;
			if(!isPlayerPathBlocked(tank.posX,tank.posY,3,tankNumber)) {
				tank.posY += tank.speed;
			}
		}
		
		//Move right
		else if(direction == 4) {
			tank.direction = 4;
			if(!isPlayerPathBlocked(tank.posX,tank.posY,4,tankNumber)) {
				tank.posX += tank.speed;
			}
		}
	}
	
	/**
	 * Credits a kill to player 0, or to player 1 for any other value. Tiers 0 to 4 give 100, 200,
	 * 300, 400 or 500 points, and tiers 0 to 3 also add a kill count; a tier outside 0 to 4 adds
	 * nothing. Crossing a 25000 boundary grants applyBonus(7), as in collectBonus.
	 */
	private void addKillScore(TankData enemy, int player) {
		if(player == 0) {
			// The score before the kill is kept for the boundary test. For example, 24900 plus a
			// tier 1 kill gives 25100; 0 < 1, so a life is granted.
			int previousPoints = this.scoreP1;
			if(enemy.tier == 0) {
				this.scoreP1 += 100;
				this.killsP1[0]++;
			}
			else if(enemy.tier == 1) {
				this.scoreP1 += 200;
				this.killsP1[1]++;
			}
			else if(enemy.tier == 2) {
				this.scoreP1 += 300;
				this.killsP1[2]++;
			}
			else if(enemy.tier == 3) {
				this.scoreP1 += 400;
				this.killsP1[3]++;
			}
			else if(enemy.tier == 4) {
				this.scoreP1 += 500;
			}
			
			if(previousPoints / 25000 < this.scoreP1 / 25000) {
				playerTanks[0].applyBonus(7);
				if(SaveManager.soundOn) Assets.soundExtraLife.play(1);
				this.soundEvent = 2;
			}
		}
		else {
			int previousPoints = this.scoreP2;
			if(enemy.tier == 0) {
				this.scoreP2 += 100;
				this.killsP2[0]++;
			}
			else if(enemy.tier == 1) {
				this.scoreP2 += 200;
				this.killsP2[1]++;
			}
			else if(enemy.tier == 2) {
				this.scoreP2 += 300;
				this.killsP2[2]++;
			}
			else if(enemy.tier == 3) {
				this.scoreP2 += 400;
				this.killsP2[3]++;
			}
			else if(enemy.tier == 4) {
				this.scoreP2 += 500;
			}
			
			if(previousPoints / 25000 < this.scoreP2 / 25000) {
				playerTanks[1].applyBonus(7);
				if(SaveManager.soundOn) Assets.soundExtraLife.play(1);
				this.soundEvent = 2;
			}
		}
	}
	
	/**
	 * Advances every live player bullet by one step and resolves its hits. Tier 2 marks a strong
	 * bullet. hit == true means the bullet has stopped; hitKind 1 is a hit on steel or the edge and
	 * hitKind 2 a hit on brick. The walls are checked
	 * first, then the base, enemies and enemy bullets. bx and by are captured before the move, so
	 * the later tests use the pre-step position.
	 */
	private void moveBullets() {
		
		// i runs over all four player slots: i < 2 picks playerBullets1[i], otherwise
		// playerBullets2[i - 2].
		for(int i = 0; i < 4; i++) {
			EnemySpawn currentBullet;
			if(i < 2)
				currentBullet = playerBullets1[i];
			else
				currentBullet = playerBullets2[i - 2];
			
			// Bullets with hit set stay in their slot and skip every test below.
			if(currentBullet != null && currentBullet.hit == false) {
				double bx = currentBullet.posX;
				double by = currentBullet.posY;
				// Reading a cell outside map throws, and the catch turns that into a hit with
				// hitKind 1, so the map edge stops bullets like a type 5 cell.
				try {
					// Set when clearing the first cell already moved the bullet one step, so
					// clearing the second cell in the same call does not move it again.
					int destroyed = 0;
					switch(currentBullet.direction) {
					case 1:
						// Moving up, the two cells ahead are row ceil(by) - 1, columns floor(bx) -
						// 1 and floor(bx). For bx = 10.25 and by = 15.5, that is row 15, columns 9
						// and 10.
						Tile topLeft = map[(int) Math.ceil(by) - 1][(int)Math.floor(bx) - 1];
						Tile topRight = map[(int) Math.ceil(by) - 1][(int)Math.floor(bx)];
						
						int topLeftType = topLeft.type;
						int topRightType = topRight.type;
						
						//Strong bullet
						if(currentBullet.tier == 2) {
							
							// A strong bullet stops on either cell of type 1, type 5 or any type
							// above 10, and turns that cell to 0. Any other type lets it pass.
							if(topLeftType == 5 || topLeftType == 1 || topLeftType > 10) {
								currentBullet.hitKind = 1;
								currentBullet.hit = true;
								topLeft.type = 0;
								
							}
							if(topRightType == 5 || topRightType == 1 || topRightType > 10) {
								currentBullet.hitKind = 1;
								currentBullet.hit = true;
								topRight.type = 0;
								
							}
							
							
						}
						//Normal bullet
						else {
							//Stop the bullet at an unbreakable block
							if(topLeftType == 5 || topRightType == 5) {
								currentBullet.hitKind = 1;
								currentBullet.hit = true;
								//Damage the neighbouring tile
								if(topLeftType == 5) {
									// The bullet stops at the type 5 cell but still wears the
									// other cell by one stage: 1 becomes 11, 12 becomes 21, and 13
									// or 23 becomes 0.
									if(topRightType == 1)
										topRight.type = 11;
									else if(topRightType == 12)
										topRight.type = 21;
									else if(topRightType == 13 || topRightType == 23)
										topRight.type = 0;
								}
								else if(topRightType == 5) {
									if(topLeftType == 1)
										topLeft.type = 11;
									else if(topLeftType == 14)
										topLeft.type = 22;
									else if(topLeftType == 13 || topLeftType == 24)
										topLeft.type = 0;
								}
							}
							else {
								// Neither cell is type 5, so each cell is worn by one stage on its
								// own. A type 1 cell hit going up becomes 11. Worked case: two
								// type 1 cells both become 11 and the bullet stops. The next
								// bullet finds 11 and 11, clears both to 0 and moves one step into
								// the gap.
								if(topLeftType == 1) {
									currentBullet.hitKind = 2;
									currentBullet.hit = true;
									topLeft.type = 11;
								}
								else if(topLeftType == 13 || topLeftType == 24) {
									currentBullet.hitKind = 2;
									currentBullet.hit = true;
									topLeft.type = 0;
								}
								
								else if((topLeftType == 22 || topLeftType == 11) && (topRightType != 1 && topRightType != 12 && topRightType != 13 && topRightType != 23)) {
									destroyed = 1;
									currentBullet.posY -= currentBullet.step;
									currentBullet.hitKind = 2;
									currentBullet.hit = true;
									topLeft.type = 0;
								}
								else if(topLeftType == 14) {
									currentBullet.hitKind = 2;
									currentBullet.hit = true;
									topLeft.type = 22;
								}
								
								
								if(topRightType == 1) {
									currentBullet.hitKind = 2;
									currentBullet.hit = true;
									topRight.type = 11;
								}
								else if(topRightType == 13 || topRightType == 23) {
									currentBullet.hitKind = 2;
									currentBullet.hit = true;
									topRight.type = 0;
								}
								
								else if((topRightType == 21 || topRightType == 11) && (topLeftType != 1 && topLeftType != 14 && topLeftType != 13 && topLeftType != 24)) {
									if(destroyed == 0) currentBullet.posY -= currentBullet.step;
									currentBullet.hitKind = 2;
									currentBullet.hit = true;
									topRight.type = 0;
								}
								else if(topRightType == 12) {
									currentBullet.hitKind = 2;
									currentBullet.hit = true;
									topRight.type = 21;
								}
								
							}
						}
						// The bullet advances only if nothing on this step stopped it.
						if(currentBullet.hit != true) {
							currentBullet.posY -= currentBullet.step;
						}
						break;
					case 2:
						// Moving left, the cells are column ceil(bx) - 1, rows floor(by) - 1 and
						// floor(by). A type 1 cell hit going left becomes 12, and the chain
						// otherwise mirrors the up case.
						Tile topLeft2 = map[(int) Math.floor(by) - 1][(int)Math.ceil(bx) - 1];
						Tile botLeft = map[(int) Math.floor(by)][(int)Math.ceil(bx) - 1];
						
						topLeftType = topLeft2.type;
						int botLeftType = botLeft.type;
						
						//Strong bullet
						if(currentBullet.tier == 2) {
							
							if(topLeftType == 5 || topLeftType == 1 || topLeftType > 10) {
								currentBullet.hitKind = 1;
								currentBullet.hit = true;
								topLeft2.type = 0;
								
							}
							if(botLeftType == 5 || botLeftType == 1 || botLeftType > 10) {
								currentBullet.hitKind = 1;
								currentBullet.hit = true;
								botLeft.type = 0;
								
							}
							
							
						}
						//Normal bullet
						else {
							//Stop the bullet at an unbreakable block
							if(topLeftType == 5 || botLeftType == 5) {
								currentBullet.hitKind = 1;
								currentBullet.hit = true;
								//Damage the neighbouring tile
								if(topLeftType == 5) {
									if(botLeftType == 1)
										botLeft.type = 12;
									else if(botLeftType == 11)
										botLeft.type = 21;
									else if(botLeftType == 14 || botLeftType == 22)
										botLeft.type = 0;
								}
								else if(botLeftType == 5) {
									if(topLeftType == 1)
										topLeft2.type = 12;
									else if(topLeftType == 13)
										topLeft2.type = 23;
									else if(topLeftType == 14 || topLeftType == 24)
										topLeft2.type = 0;
								}
							}
							else {
								if(topLeftType == 1) {
									currentBullet.hitKind = 2;
									currentBullet.hit = true;
									topLeft2.type = 12;
								}
								else if(topLeftType == 14 || topLeftType == 24) {
									currentBullet.hitKind = 2;
									currentBullet.hit = true;
									topLeft2.type = 0;
								}
								
								else if((topLeftType == 23 || topLeftType == 12) && (botLeftType != 1 && botLeftType != 11 && botLeftType != 14 && botLeftType != 22)) {
									destroyed = 1;
									currentBullet.posX -= currentBullet.step;
									currentBullet.hitKind = 2;
									currentBullet.hit = true;
									topLeft2.type = 0;
								}
								else if(topLeftType == 13) {
									currentBullet.hitKind = 2;
									currentBullet.hit = true;
									topLeft2.type = 23;
								}
								
								
								if(botLeftType == 1) {
									currentBullet.hitKind = 2;
									currentBullet.hit = true;
									botLeft.type = 12;
								}
								else if(botLeftType == 14 || botLeftType == 22) {
									currentBullet.hitKind = 2;
									currentBullet.hit = true;
									botLeft.type = 0;
								}
								
								else if((botLeftType == 21 || botLeftType == 12) && (topLeftType != 1 && topLeftType != 13 && topLeftType != 14 && topLeftType != 24)) {
									if(destroyed == 0) currentBullet.posX -= currentBullet.step;
									currentBullet.hitKind = 2;
									currentBullet.hit = true;
									botLeft.type = 0;
								}
								else if(botLeftType == 11) {
									currentBullet.hitKind = 2;
									currentBullet.hit = true;
									botLeft.type = 21;
								}
								
							}
						}
						if(currentBullet.hit != true) {
							currentBullet.posX -= currentBullet.step;
						}
						break;
					case 3:
						// Moving down, the cells are row floor(by), columns floor(bx) - 1 and
						// floor(bx). A type 1 cell hit going down becomes 13.
						Tile botLeft2 = map[(int) Math.floor(by)][(int)Math.floor(bx) - 1];
						Tile botRight = map[(int) Math.floor(by)][(int)Math.floor(bx)];
						
						botLeftType = botLeft2.type;
						int botRightType = botRight.type;
						
						//Strong bullet
						if(currentBullet.tier == 2) {
							
							if(botLeftType == 5 || botLeftType == 1 || botLeftType > 10) {
								currentBullet.hitKind = 1;
								currentBullet.hit = true;
								botLeft2.type = 0;
								
							}
							if(botRightType == 5 || botRightType == 1 || botRightType > 10) {
								currentBullet.hitKind = 1;
								currentBullet.hit = true;
								botRight.type = 0;
								
							}
							
							
						}
						//Normal bullet
						else {
							//Stop the bullet at an unbreakable block
							if(botLeftType == 5 || botRightType == 5) {
								currentBullet.hitKind = 1;
								currentBullet.hit = true;
								//Damage the neighbouring tile
								if(botLeftType == 5) {
									if(botRightType == 1)
										botRight.type = 13;
									else if(botRightType == 12)
										botRight.type = 23;
									else if(botRightType == 11 || botRightType == 21)
										botRight.type = 0;
								}
								else if(botRightType == 5) {
									if(botLeftType == 1)
										botLeft2.type = 13;
									else if(botLeftType == 14)
										botLeft2.type = 24;
									else if(botLeftType == 11 || botLeftType == 22)
										botLeft2.type = 0;
								}
							}
							else {
								if(botLeftType == 1) {
									currentBullet.hitKind = 2;
									currentBullet.hit = true;
									botLeft2.type = 13;
								}
								else if(botLeftType == 11 || botLeftType == 22) {
									currentBullet.hitKind = 2;
									currentBullet.hit = true;
									botLeft2.type = 0;
								}
								
								else if((botLeftType == 24 || botLeftType == 13) && (botRightType != 1 && botRightType != 11 && botRightType != 12 && botRightType != 21)) {
									destroyed = 1;
									currentBullet.posY += currentBullet.step;
									currentBullet.hitKind = 2;
									currentBullet.hit = true;
									botLeft2.type = 0;
								}
								else if(botLeftType == 14) {
									currentBullet.hitKind = 2;
									currentBullet.hit = true;
									botLeft2.type = 24;
								}
								
								
								if(botRightType == 1) {
									currentBullet.hitKind = 2;
									currentBullet.hit = true;
									botRight.type = 13;
								}
								else if(botRightType == 11 || botRightType == 21) {
									currentBullet.hitKind = 2;
									currentBullet.hit = true;
									botRight.type = 0;
								}
								
								else if((botRightType == 23 || botRightType == 13) && (botLeftType != 1 && botLeftType != 11 && botLeftType != 14 && botLeftType != 22)) {
									if(destroyed == 0) currentBullet.posY += currentBullet.step;
									currentBullet.hitKind = 2;
									currentBullet.hit = true;
									botRight.type = 0;
								}
								else if(botRightType == 12) {
									currentBullet.hitKind = 2;
									currentBullet.hit = true;
									botRight.type = 23;
								}
								
							}
						}
						if(currentBullet.hit != true) {
							currentBullet.posY += currentBullet.step;
						}
						break;
					case 4:
						// Moving right, the cells are column floor(bx), rows floor(by) - 1 and
						// floor(by). A type 1 cell hit going right becomes 14.
						Tile topRight2 = map[(int) Math.floor(by) - 1][(int)Math.floor(bx)];
						Tile botRight2 = map[(int) Math.floor(by)][(int)Math.floor(bx)];
						
						topRightType = topRight2.type;
						botRightType = botRight2.type;
						
						//Strong bullet
						if(currentBullet.tier == 2) {
							
							if(topRightType == 5 || topRightType == 1 || topRightType > 10) {
								currentBullet.hitKind = 1;
								currentBullet.hit = true;
								topRight2.type = 0;
								
							}
							if(botRightType == 5 || botRightType == 1 || botRightType > 10) {
								currentBullet.hitKind = 1;
								currentBullet.hit = true;
								botRight2.type = 0;
								
							}
							
							
						}
						//Normal bullet
						else {
							//Stop the bullet at an unbreakable block
							if(topRightType == 5 || botRightType == 5) {
								currentBullet.hitKind = 1;
								currentBullet.hit = true;
								//Damage the neighbouring tile
								if(topRightType == 5) {
									if(botRightType == 1)
										botRight2.type = 14;
									else if(botRightType == 11)
										botRight2.type = 22;
									else if(botRightType == 12 || botRightType == 21)
										botRight2.type = 0;
								}
								else if(botRightType == 5) {
									if(topRightType == 1)
										topRight2.type = 14;
									else if(topRightType == 13)
										topRight2.type = 24;
									else if(topRightType == 12 || topRightType == 23)
										topRight2.type = 0;
								}
							}
							else {
								if(topRightType == 1) {
									currentBullet.hitKind = 2;
									currentBullet.hit = true;
									topRight2.type = 14;
								}
								else if(topRightType == 12 || topRightType == 23) {
									currentBullet.hitKind = 2;
									currentBullet.hit = true;
									topRight2.type = 0;
								}
								
								else if((topRightType == 24 || topRightType == 14) && (botRightType != 1 && botRightType != 11 && botRightType != 12 && botRightType != 21)) {
									destroyed = 1;
									currentBullet.posX += currentBullet.step;
									currentBullet.hitKind = 2;
									currentBullet.hit = true;
									topRight2.type = 0;
								}
								else if(topRightType == 13) {
									currentBullet.hitKind = 2;
									currentBullet.hit = true;
									topRight2.type = 24;
								}
								
								
								if(botRightType == 1) {
									currentBullet.hitKind = 2;
									currentBullet.hit = true;
									botRight2.type = 14;
								}
								else if(botRightType == 12 || botRightType == 21) {
									currentBullet.hitKind = 2;
									currentBullet.hit = true;
									botRight2.type = 0;
								}
								
								else if((botRightType == 22 || botRightType == 14) && (topRightType != 1 && topRightType != 12 && topRightType != 13 && topRightType != 23)) {
									if(destroyed == 0) currentBullet.posX += currentBullet.step;
									currentBullet.hitKind = 2;
									currentBullet.hit = true;
									botRight2.type = 0;
								}
								else if(botRightType == 11) {
									currentBullet.hitKind = 2;
									currentBullet.hit = true;
									botRight2.type = 22;
								}
								
							}
						}
						if(currentBullet.hit != true) {
							currentBullet.posX += currentBullet.step;
						}
						break;
					}
				}
				catch(Exception e) {
					currentBullet.hitKind = 1;
					currentBullet.hit = true;
				}
				
				//Check if bullet collides with the base
				if(baseDestroyed == 0) {
					if(currentBullet.direction == 1) {
						// Moving up, the bullet's x span, bx to bx + 0.5, must touch the base
						// columns base.x to base.x + 2, and by must lie strictly inside the base's
						// rows.
						if(((base.x <= bx && base.x + 2 >= bx) || (base.x <= bx + bulletSize && base.x + 2 >= bx + bulletSize)) && by < base.y + 2 && by > base.y)
						{
							baseDestroyed = 1;
							base.type = 8;
							if(i < 2)
								playerBullets1[i] = null;
							else
								playerBullets2[i - 2] = null;
							if(SaveManager.soundOn) Assets.bigExplosionSound.play(1);
						}
					}
					else if(currentBullet.direction == 2) {
						if(((base.y <= by && base.y + 2 >= by) || (base.y <= by + bulletSize && base.y + 2 >= by + bulletSize)) && bx < base.x + 2 && bx > base.x)
						{
							baseDestroyed = 1;
							base.type = 8;
							if(i < 2)
								playerBullets1[i] = null;
							else
								playerBullets2[i - 2] = null;
							if(SaveManager.soundOn) Assets.bigExplosionSound.play(1);
						}
					}
					else if(currentBullet.direction == 3) {
						// Moving down, the leading edge is by + bulletSize rather than by.
						if(((base.x <= bx && base.x + 2 >= bx) || (base.x <= bx + bulletSize && base.x + 2 >= bx + bulletSize)) && by + bulletSize < base.y + 2 && by + bulletSize > base.y)
						{
							baseDestroyed = 1;
							base.type = 8;
							if(i < 2)
								playerBullets1[i] = null;
							else
								playerBullets2[i - 2] = null;
							if(SaveManager.soundOn) Assets.bigExplosionSound.play(1);
						}
					}
					else if(currentBullet.direction == 4) {
						if(((base.y <= by && base.y + 2 >= by) || (base.y <= by + bulletSize && base.y + 2 >= by + bulletSize))  && bx + bulletSize < base.x + 2 && bx + bulletSize > base.x)
						{
							baseDestroyed = 1;
							base.type = 8;
							if(i < 2)
								playerBullets1[i] = null;
							else
								playerBullets2[i - 2] = null;
							if(SaveManager.soundOn) Assets.bigExplosionSound.play(1);
						}
					}
				}
				
				// Slots 0 and 1 score for player 0, slots 2 and 3 for player 1.
				int shooter = 0;
				if(i < 2)
					shooter = 0;
				else
					shooter = 1;
				//Check if bullet collides with enemies
				for(int counter = 0; counter < 4; counter++) {
					TankData enemy = enemyTanks[counter];
					// Only enemies that have finished spawning and are not exploding can be hit.
					if(enemy != null && currentBullet != null && enemy.explosionStage == 0 && enemy.spawnState == 0) {
						if(currentBullet.direction == 1) {
							if(((enemy.posX <= bx && enemy.posX + 2 >= bx) || (enemy.posX <= bx + bulletSize && enemy.posX + 2 >= bx + bulletSize)) && by < enemy.posY + 2 && by > enemy.posY)
							{
								// A hit on an enemy whose armour is 3 spawns a bonus before tick()
								// runs. If tick() returns 1, the enemy took the hit and the bullet
								// stops with hitKind 1. Any other result counts as a kill: the
								// points go to the shooter and the bullet slot is freed.
								if(enemy.armour == 3)
									this.spawnBonus();
								
								if(enemy.tick() == 1) {
									currentBullet.hitKind = 1;
									currentBullet.hit = true;
								}
								else {
									this.addKillScore(enemy, shooter);					
									if(i < 2)
										playerBullets1[i] = null;
									else
										playerBullets2[i - 2] = null;
									if(SaveManager.soundOn) Assets.explosionSound.play(1);
								}
							}
						}
						else if(currentBullet.direction == 2) {
							if(((enemy.posY <= by && enemy.posY + 2 >= by) || (enemy.posY <= by + bulletSize && enemy.posY + 2 >= by + bulletSize)) && bx < enemy.posX + 2 && bx > enemy.posX)
							{
								if(enemy.armour == 3)
									this.spawnBonus();
								if(enemy.tick() == 1) {
									currentBullet.hitKind = 1;
									currentBullet.hit = true;
								}
								else {
									this.addKillScore(enemy, shooter);					
									if(i < 2)
										playerBullets1[i] = null;
									else
										playerBullets2[i - 2] = null;
									if(SaveManager.soundOn) Assets.explosionSound.play(1);
								}
							}
						}
						else if(currentBullet.direction == 3) {
							if(((enemy.posX <= bx && enemy.posX + 2 >= bx) || (enemy.posX <= bx + bulletSize && enemy.posX + 2 >= bx + bulletSize)) && by + bulletSize < enemy.posY + 2 && by + bulletSize > enemy.posY)
							{
								if(enemy.armour == 3)
									this.spawnBonus();
								if(enemy.tick() == 1) {
									currentBullet.hitKind = 1;
									currentBullet.hit = true;
								}
								else {
									this.addKillScore(enemy, shooter);					
									if(i < 2)
										playerBullets1[i] = null;
									else
										playerBullets2[i - 2] = null;
									if(SaveManager.soundOn) Assets.explosionSound.play(1);
								}
							}
						}
						else if(currentBullet.direction == 4) {
							if(((enemy.posY <= by && enemy.posY + 2 >= by) || (enemy.posY <= by + bulletSize && enemy.posY + 2 >= by + bulletSize)) && bx + bulletSize < enemy.posX + 2 && bx + bulletSize > enemy.posX)
							{
								if(enemy.armour == 3)
									this.spawnBonus();
								if(enemy.tick() == 1) {
									currentBullet.hitKind = 1;
									currentBullet.hit = true;
								}
								else {
									this.addKillScore(enemy, shooter);					
									if(i < 2)
										playerBullets1[i] = null;
									else
										playerBullets2[i - 2] = null;
									if(SaveManager.soundOn) Assets.explosionSound.play(1);
								}
							}
						}
						
						
					}
				}
				
				//Check if bullet collides with enemy bullets
				for(int counter = 0; counter < 4; counter++) {
					// This uses a corner-in-square test: a corner of this bullet's 0.5 square must
					// lie inside the enemy bullet's closed square. Enemy bullets have not moved
					// yet in this call, because moveEnemyBullets runs later in update. On overlap,
					// both slots are freed.
					EnemySpawn enemyBullet = enemyBullets[counter];
					if(enemyBullet != null && !enemyBullet.hit) {
						double bx1 = enemyBullet.posX;
						double by1 = enemyBullet.posY;
						if(bx1 <= bx && bx <= bx1 + bulletSize && by1 <= by && by <= by1 + bulletSize
								||
								bx1 <= bx + bulletSize && bx + bulletSize <= bx1 + bulletSize && by1 <= by && by <= by1 + bulletSize
								||
								bx1 <= bx && bx <= bx1 + bulletSize && by1 <= by + bulletSize && by + bulletSize <= by1 + bulletSize
								||
								bx1 <= bx + bulletSize && bx + bulletSize <= bx1 + bulletSize && by1 <= by + bulletSize && by + bulletSize <= by1 + bulletSize)
						{
							enemyBullets[counter] = null;
							if(i < 2)
								playerBullets1[i] = null;
							else
								playerBullets2[i - 2] = null;
						}
					}
				}
			}
			
		}
	}
	
	/**
	 * 
	 * @param code
	 * 0 = empty
	 * 1 = brick
	 */
	private void setBaseWalls(int code) {
		int x = base.x;
		int y = base.y;
		// The inner ring covers column x - 1 for rows y - 1 to y + 1, row y - 1 for columns x to x
		// + 2, and column x + 2 for rows y and y + 1. That is three sides of the base, with no
		// cells written below it. With the base at (12,24), this is (11,23) to (11,25), (12,23) to
		// (14,23), (14,24) and (14,25).
		map[y - 1][x - 1].type = code;
		map[y][x - 1].type = code;
		map[y + 1][x - 1].type = code;
		map[y - 1][x].type = code;
		map[y - 1][x + 1].type = code;
		map[y - 1][x + 2].type = code;
		map[y][x + 2].type = code;
		map[y + 1][x + 2].type = code;
		// The outer ring lies one cell further out, in column x - 2, row y - 2 and column x + 3.
		// It is written at level 2 and always when clearing, so code 0 removes both rings. There
		// is no bounds check, so these cells must lie inside map.
		if(baseWallLevel == 2 || code == 0) {
			map[y - 2][x - 2].type = code;
			map[y - 1][x - 2].type = code;
			map[y][x - 2].type = code;
			map[y + 1][x - 2].type = code;
			map[y - 2][x - 1].type = code;
			map[y - 2][x].type = code;
			map[y - 2][x + 1].type = code;
			map[y - 2][x + 2].type = code;
			map[y - 2][x + 3].type = code;
			map[y - 1][x + 3].type = code;
			map[y][x + 3].type = code;
			map[y + 1][x + 3].type = code;
		}
		
	}
	
	/**
	 * Moves every live, fully spawned enemy by its speed in its direction. When the path is
	 * blocked, the enemy snaps to the grid line ahead of it (floor when moving up or left, ceil
	 * when moving down or right) and takes a new direction from pickEnemyDirection. Direction 0
	 * leaves it standing.
	 */
	private void moveEnemyTanks() {
		for(int i = 0; i < 4; i++) {
			TankData enemy = enemyTanks[i];
			if(enemy != null && enemy.spawnState == 0 && enemy.explosionStage == 0) {
				
				switch(enemy.direction) {
				
				//Tank is standing still
				case 0:
					break;
					
				//Tank is moving up
				case 1:
					if(isEnemyPathBlocked(enemy.posX, enemy.posY, 1, enemy) == false) {
						enemy.posY -= enemy.speed;
					}
					else {
						// Example: an enemy at posY 10.5 that is blocked while moving up ends at
						// posY 10. That puts it on a row line, where the tile test in
						// isEnemyPathBlocked can run.
						enemy.posY = Math.floor(enemy.posY);
						enemy.direction = pickEnemyDirection();
					}
					break;
				
				//Tank is moving left
				case 2:
					if(isEnemyPathBlocked(enemy.posX, enemy.posY, 2, enemy) == false) {
						enemy.posX -= enemy.speed;
					}
					else {
						enemy.posX = Math.floor(enemy.posX);
						enemy.direction = pickEnemyDirection();
					}
					break;
					
				//Tank is moving down
				case 3:
					if(isEnemyPathBlocked(enemy.posX, enemy.posY, 3, enemy) == false) {
						enemy.posY += enemy.speed;
					}
					else {
						enemy.posY = Math.ceil(enemy.posY);
						enemy.direction = pickEnemyDirection();
					}
					break;
					
				//Tank is moving right
				case 4:
					if(isEnemyPathBlocked(enemy.posX, enemy.posY, 4, enemy) == false) {
						enemy.posX += enemy.speed;
					}
					else {
						enemy.posX = Math.ceil(enemy.posX);
						enemy.direction = pickEnemyDirection();
					}
					break;
				}
			}
		}
	}
	
	/**
	 * Each call, an armed enemy with a free bullet slot fires with a chance of 1 in 30, 1 in 20 or
	 * 1 in 15, by difficulty. The bullet starts at the middle of the tank's front edge, moving in the
	 * tank's direction with step 0.75. Its level is the tank's tier.
	 */
	private void enemyFire() {
		for(int i = 0; i < 4; i++) {
			//Check if the enemy can fire a bullet
			TankData tank = enemyTanks[i];
			EnemySpawn currentBullet = enemyBullets[i];
			boolean fire = false;
			
			// A bullet that stays in its slot, even one marked hit, keeps this enemy from firing
			// again.
			if((tank != null && tank.explosionStage == 0 && tank.spawnState == 0) && currentBullet == null) {
				int roll;
				if(this.difficulty == 0)
					roll = random.nextInt(30);
				else if(this.difficulty == 1)
					roll = random.nextInt(20);
				else
					roll = random.nextInt(15);
				
				if(roll == 0)
					fire = true;
			}
			
			if(fire) {
				// The bullet goes into the enemy's own slot, and moveEnemyBullets treats a tier 4
				// bullet as strong.
				enemyBullets[i] = new EnemySpawn(tank.posX, tank.posY, tank.direction, 0.75, tank.tier);
			}
		}
	}
	
	/**
	 * Does for enemy bullets what moveBullets does for player bullets, with the same cell choice,
	 * wear chain and one-step advance; here tier 4 marks the strong bullet. After the wall step it
	 * tests the base, then the player tanks, then the player bullets, all using the position
	 * captured before the move.
	 */
	private void moveEnemyBullets() {
		for(int i = 0; i < 4; i++) {
			EnemySpawn currentBullet = enemyBullets[i];
			if(currentBullet != null && currentBullet.hit == false) {
				double bx = currentBullet.posX;
				double by = currentBullet.posY;
				// Marks that clearing the first cell already moved the bullet, so the second clear
				// does not move it again.
				int destroyed;
				// Reads outside map throw; the catch below turns that into a hit with hitKind 1.
				try {
					destroyed = 0;
					switch(currentBullet.direction) {
					case 1:
						Tile topLeft = map[(int) Math.ceil(by) - 1][(int)Math.floor(bx) - 1];
						Tile topRight = map[(int) Math.ceil(by) - 1][(int)Math.floor(bx)];
						
						int topLeftType = topLeft.type;
						int topRightType = topRight.type;
						
						//Strong bullet
						if(currentBullet.tier == 4) {
							
							if(topLeftType == 5 || topLeftType == 1 || topLeftType > 10) {
								currentBullet.hitKind = 1;
								currentBullet.hit = true;
								topLeft.type = 0;
								
							}
							if(topRightType == 5 || topRightType == 1 || topRightType > 10) {
								currentBullet.hitKind = 1;
								currentBullet.hit = true;
								topRight.type = 0;
								
							}
							
							
						}
						//Normal bullet
						else {
							//Stop the bullet at an unbreakable block
							if(topLeftType == 5 || topRightType == 5) {
								currentBullet.hitKind = 1;
								currentBullet.hit = true;
								//Damage the neighbouring tile
								if(topLeftType == 5) {
									// Same wear as for player bullets: next to a type 5 cell, 1
									// becomes 11, 12 becomes 21, and 13 or 23 becomes 0.
									if(topRightType == 1)
										topRight.type = 11;
									else if(topRightType == 12)
										topRight.type = 21;
									else if(topRightType == 13 || topRightType == 23)
										topRight.type = 0;
								}
								else if(topRightType == 5) {
									if(topLeftType == 1)
										topLeft.type = 11;
									else if(topLeftType == 14)
										topLeft.type = 22;
									else if(topLeftType == 13 || topLeftType == 24)
										topLeft.type = 0;
								}
							}
							else {
								if(topLeftType == 1) {
									currentBullet.hitKind = 2;
									currentBullet.hit = true;
									topLeft.type = 11;
								}
								else if(topLeftType == 13 || topLeftType == 24) {
									currentBullet.hitKind = 2;
									currentBullet.hit = true;
									topLeft.type = 0;
								}
								
								else if((topLeftType == 22 || topLeftType == 11) && (topRightType != 1 && topRightType != 12 && topRightType != 13 && topRightType != 23)) {
									destroyed = 1;
									currentBullet.posY -= currentBullet.step;
									currentBullet.hitKind = 2;
									currentBullet.hit = true;
									topLeft.type = 0;
								}
								else if(topLeftType == 14) {
									currentBullet.hitKind = 2;
									currentBullet.hit = true;
									topLeft.type = 22;
								}
								
								
								if(topRightType == 1) {
									currentBullet.hitKind = 2;
									currentBullet.hit = true;
									topRight.type = 11;
								}
								else if(topRightType == 13 || topRightType == 23) {
									currentBullet.hitKind = 2;
									currentBullet.hit = true;
									topRight.type = 0;
								}
								
								else if((topRightType == 21 || topRightType == 11) && (topLeftType != 1 && topLeftType != 14 && topLeftType != 13 && topLeftType != 24)) {
									if(destroyed == 0) currentBullet.posY -= currentBullet.step;
									currentBullet.hitKind = 2;
									currentBullet.hit = true;
									topRight.type = 0;
								}
								else if(topRightType == 12) {
									currentBullet.hitKind = 2;
									currentBullet.hit = true;
									topRight.type = 21;
								}
								
							}
						}
						if(currentBullet.hit != true) {
							currentBullet.posY -= currentBullet.step;
						}
						break;
					case 2:
						// Moving left uses column ceil(bx) - 1 over rows floor(by) - 1 and
						// floor(by), as for player bullets.
						Tile topLeft2 = map[(int) Math.floor(by) - 1][(int)Math.ceil(bx) - 1];
						Tile botLeft = map[(int) Math.floor(by)][(int)Math.ceil(bx) - 1];
						
						topLeftType = topLeft2.type;
						int botLeftType = botLeft.type;
						
						//Strong bullet
						if(currentBullet.tier == 4) {
							
							if(topLeftType == 5 || topLeftType == 1 || topLeftType > 10) {
								currentBullet.hitKind = 1;
								currentBullet.hit = true;
								topLeft2.type = 0;
								
							}
							if(botLeftType == 5 || botLeftType == 1 || botLeftType > 10) {
								currentBullet.hitKind = 1;
								currentBullet.hit = true;
								botLeft.type = 0;
								
							}
							
							
						}
						//Normal bullet
						else {
							//Stop the bullet at an unbreakable block
							if(topLeftType == 5 || botLeftType == 5) {
								currentBullet.hitKind = 1;
								currentBullet.hit = true;
								//Damage the neighbouring tile
								if(topLeftType == 5) {
									if(botLeftType == 1)
										botLeft.type = 12;
									else if(botLeftType == 11)
										botLeft.type = 21;
									else if(botLeftType == 14 || botLeftType == 22)
										botLeft.type = 0;
								}
								else if(botLeftType == 5) {
									if(topLeftType == 1)
										topLeft2.type = 12;
									else if(topLeftType == 13)
										topLeft2.type = 23;
									else if(topLeftType == 14 || topLeftType == 24)
										topLeft2.type = 0;
								}
							}
							else {
								if(topLeftType == 1) {
									currentBullet.hitKind = 2;
									currentBullet.hit = true;
									topLeft2.type = 12;
								}
								else if(topLeftType == 14 || topLeftType == 24) {
									currentBullet.hitKind = 2;
									currentBullet.hit = true;
									topLeft2.type = 0;
								}
								
								else if((topLeftType == 23 || topLeftType == 12) && (botLeftType != 1 && botLeftType != 11 && botLeftType != 14 && botLeftType != 22)) {
									destroyed = 1;
									currentBullet.posX -= currentBullet.step;
									currentBullet.hitKind = 2;
									currentBullet.hit = true;
									topLeft2.type = 0;
								}
								else if(topLeftType == 13) {
									currentBullet.hitKind = 2;
									currentBullet.hit = true;
									topLeft2.type = 23;
								}
								
								
								if(botLeftType == 1) {
									currentBullet.hitKind = 2;
									currentBullet.hit = true;
									botLeft.type = 12;
								}
								else if(botLeftType == 14 || botLeftType == 22) {
									currentBullet.hitKind = 2;
									currentBullet.hit = true;
									botLeft.type = 0;
								}
								
								else if((botLeftType == 21 || botLeftType == 12) && (topLeftType != 1 && topLeftType != 13 && topLeftType != 14 && topLeftType != 24)) {
									if(destroyed == 0) currentBullet.posX -= currentBullet.step;
									currentBullet.hitKind = 2;
									currentBullet.hit = true;
									botLeft.type = 0;
								}
								else if(botLeftType == 11) {
									currentBullet.hitKind = 2;
									currentBullet.hit = true;
									botLeft.type = 21;
								}
								
							}
						}
						if(currentBullet.hit != true) {
							currentBullet.posX -= currentBullet.step;
						}
						break;
					case 3:
						// Moving down uses row floor(by) over columns floor(bx) - 1 and floor(bx).
						Tile botLeft2 = map[(int) Math.floor(by)][(int)Math.floor(bx) - 1];
						Tile botRight = map[(int) Math.floor(by)][(int)Math.floor(bx)];
						
						botLeftType = botLeft2.type;
						int botRightType = botRight.type;
						
						//Strong bullet
						if(currentBullet.tier == 4) {
							
							if(botLeftType == 5 || botLeftType == 1 || botLeftType > 10) {
								currentBullet.hitKind = 1;
								currentBullet.hit = true;
								botLeft2.type = 0;
								
							}
							if(botRightType == 5 || botRightType == 1 || botRightType > 10) {
								currentBullet.hitKind = 1;
								currentBullet.hit = true;
								botRight.type = 0;
								
							}
							
							
						}
						//Normal bullet
						else {
							//Stop the bullet at an unbreakable block
							if(botLeftType == 5 || botRightType == 5) {
								currentBullet.hitKind = 1;
								currentBullet.hit = true;
								//Damage the neighbouring tile
								if(botLeftType == 5) {
									if(botRightType == 1)
										botRight.type = 13;
									else if(botRightType == 12)
										botRight.type = 23;
									else if(botRightType == 11 || botRightType == 21)
										botRight.type = 0;
								}
								else if(botRightType == 5) {
									if(botLeftType == 1)
										botLeft2.type = 13;
									else if(botLeftType == 14)
										botLeft2.type = 24;
									else if(botLeftType == 11 || botLeftType == 22)
										botLeft2.type = 0;
								}
							}
							else {
								if(botLeftType == 1) {
									currentBullet.hitKind = 2;
									currentBullet.hit = true;
									botLeft2.type = 13;
								}
								else if(botLeftType == 11 || botLeftType == 22) {
									currentBullet.hitKind = 2;
									currentBullet.hit = true;
									botLeft2.type = 0;
								}
								
								else if((botLeftType == 24 || botLeftType == 13) && (botRightType != 1 && botRightType != 11 && botRightType != 12 && botRightType != 21)) {
									destroyed = 1;
									currentBullet.posY += currentBullet.step;
									currentBullet.hitKind = 2;
									currentBullet.hit = true;
									botLeft2.type = 0;
								}
								else if(botLeftType == 14) {
									currentBullet.hitKind = 2;
									currentBullet.hit = true;
									botLeft2.type = 24;
								}
								
								
								if(botRightType == 1) {
									currentBullet.hitKind = 2;
									currentBullet.hit = true;
									botRight.type = 13;
								}
								else if(botRightType == 11 || botRightType == 21) {
									currentBullet.hitKind = 2;
									currentBullet.hit = true;
									botRight.type = 0;
								}
								
								else if((botRightType == 23 || botRightType == 13) && (botLeftType != 1 && botLeftType != 11 && botLeftType != 14 && botLeftType != 22)) {
									if(destroyed == 0) currentBullet.posY += currentBullet.step;
									currentBullet.hitKind = 2;
									currentBullet.hit = true;
									botRight.type = 0;
								}
								else if(botRightType == 12) {
									currentBullet.hitKind = 2;
									currentBullet.hit = true;
									botRight.type = 23;
								}
								
							}
						}
						if(currentBullet.hit != true) {
							currentBullet.posY += currentBullet.step;
						}
						break;
					case 4:
						// Moving right uses column floor(bx) over rows floor(by) - 1 and
						// floor(by).
						Tile topRight2 = map[(int) Math.floor(by) - 1][(int)Math.floor(bx)];
						Tile botRight2 = map[(int) Math.floor(by)][(int)Math.floor(bx)];
						
						topRightType = topRight2.type;
						botRightType = botRight2.type;
						//Strong bullet
						if(currentBullet.tier == 4) {
							
							if(topRightType == 5 || topRightType == 1 || topRightType > 10) {
								currentBullet.hitKind = 1;
								currentBullet.hit = true;
								topRight2.type = 0;
								
							}
							if(botRightType == 5 || botRightType == 1 || botRightType > 10) {
								currentBullet.hitKind = 1;
								currentBullet.hit = true;
								botRight2.type = 0;
								
							}
							
							
						}
						//Normal bullet
						else {
							//Stop the bullet at an unbreakable block
							if(topRightType == 5 || botRightType == 5) {
								currentBullet.hitKind = 1;
								currentBullet.hit = true;
								//Damage the neighbouring tile
								if(topRightType == 5) {
									if(botRightType == 1)
										botRight2.type = 14;
									else if(botRightType == 11)
										botRight2.type = 22;
									else if(botRightType == 12 || botRightType == 21)
										botRight2.type = 0;
								}
								else if(botRightType == 5) {
									if(topRightType == 1)
										topRight2.type = 14;
									else if(topRightType == 13)
										topRight2.type = 24;
									else if(topRightType == 12 || topRightType == 23)
										topRight2.type = 0;
								}
							}
							else {
								if(topRightType == 1) {
									currentBullet.hitKind = 2;
									currentBullet.hit = true;
									topRight2.type = 14;
								}
								else if(topRightType == 12 || topRightType == 23) {
									currentBullet.hitKind = 2;
									currentBullet.hit = true;
									topRight2.type = 0;
								}
								
								else if((topRightType == 24 || topRightType == 14) && (botRightType != 1 && botRightType != 11 && botRightType != 12 && botRightType != 21)) {
									destroyed = 1;
									currentBullet.posX += currentBullet.step;
									currentBullet.hitKind = 2;
									currentBullet.hit = true;
									topRight2.type = 0;
								}
								else if(topRightType == 13) {
									currentBullet.hitKind = 2;
									currentBullet.hit = true;
									topRight2.type = 24;
								}
								
								
								if(botRightType == 1) {
									currentBullet.hitKind = 2;
									currentBullet.hit = true;
									botRight2.type = 14;
								}
								else if(botRightType == 12 || botRightType == 21) {
									currentBullet.hitKind = 2;
									currentBullet.hit = true;
									botRight2.type = 0;
								}
								
								else if((botRightType == 22 || botRightType == 14) && (topRightType != 1 && topRightType != 12 && topRightType != 13 && topRightType != 23)) {
									if(destroyed == 0) currentBullet.posX += currentBullet.step;
									currentBullet.hitKind = 2;
									currentBullet.hit = true;
									botRight2.type = 0;
								}
								else if(botRightType == 11) {
									currentBullet.hitKind = 2;
									currentBullet.hit = true;
									botRight2.type = 22;
								}
								
							}
						}
						if(currentBullet.hit != true) {
							currentBullet.posX += currentBullet.step;
						}
						break;
					}
				}
				catch(Exception e) {
					currentBullet.hitKind = 1;
					currentBullet.hit = true;
				}
				
				//Check if bullet collides with the base
				if(baseDestroyed == 0) {
					if(currentBullet.direction == 1) {
						if(((base.x <= bx && base.x + 2 >= bx) || (base.x <= bx + bulletSize && base.x + 2 >= bx + bulletSize)) && by < base.y + 2 && by > base.y)
						{
							baseDestroyed = 1;
							base.type = 8;
							enemyBullets[i] = null;
							if(SaveManager.soundOn) Assets.bigExplosionSound.play(1);
						}
					}
					else if(currentBullet.direction == 2) {
						if(((base.y <= by && base.y + 2 >= by) || (base.y <= by + bulletSize && base.y + 2 >= by + bulletSize)) && bx < base.x + 2 && bx > base.x)
						{
							baseDestroyed = 1;
							base.type = 8;
							enemyBullets[i] = null;
							if(SaveManager.soundOn) Assets.bigExplosionSound.play(1);
						}
					}
					else if(currentBullet.direction == 3) {
						if(((base.x <= bx && base.x + 2 >= bx) || (base.x <= bx + bulletSize && base.x + 2 >= bx + bulletSize)) && by + bulletSize < base.y + 2 && by + bulletSize > base.y)
						{
							baseDestroyed = 1;
							base.type = 8;
							enemyBullets[i] = null;
							if(SaveManager.soundOn) Assets.bigExplosionSound.play(1);
						}
					}
					else if(currentBullet.direction == 4) {
						if(((base.y <= by && base.y + 2 >= by) || (base.y <= by + bulletSize && base.y + 2 >= by + bulletSize))  && bx + bulletSize < base.x + 2 && bx + bulletSize > base.x)
						{
							baseDestroyed = 1;
							base.type = 8;
							enemyBullets[i] = null;
							if(SaveManager.soundOn) Assets.bigExplosionSound.play(1);
						}
					}
				}
				
				
				//Check if bullet collides with the players
				for(int counter = 0; counter < 2; counter++) {
					PlayerTank tank = playerTanks[counter];
					// Only a player that has finished spawning and is not exploding can be hit.
					if(tank != null && currentBullet != null && tank.explosionStage == 0 && tank.spawnState == 0) {
						if(currentBullet.direction == 1) {
							if(((tank.posX <= bx && tank.posX + 2 >= bx) || (tank.posX <= bx + bulletSize && tank.posX + 2 >= bx + bulletSize)) && by < tank.posY + 2 && by > tank.posY)
							{
								// onBulletHit decides the outcome. A response of 1 or 2 stops the
								// bullet with hitKind 5. A response of 3 cancels that player's
								// pending move and frees the bullet slot with the big explosion
								// sound.
								int response = playerTanks[counter].onBulletHit();
								if(response == 1) {
									currentBullet.hitKind = 5;
									currentBullet.hit = true;
								}
								else if(response == 2) {
									currentBullet.hitKind = 5;
									currentBullet.hit = true;
								}
								else if(response == 3) {
									if(counter == 0) {
										this.moveSteps1 = 0;
										this.moveDirection1 = 0;
										this.stepTimer1 = 0;
									}
									else {
										this.moveSteps2 = 0;
										this.moveDirection2 = 0;
										this.stepTimer2 = 0;
									}
									
									enemyBullets[i] = null;
									if(SaveManager.soundOn) Assets.bigExplosionSound.play(1);
								}
							}
						}
						else if(currentBullet.direction == 2) {
							if(((tank.posY <= by && tank.posY + 2 >= by) || (tank.posY <= by + bulletSize && tank.posY + 2 >= by + bulletSize)) && bx < tank.posX + 2 && bx > tank.posX)
							{
								int response = playerTanks[counter].onBulletHit();
								if(response == 1) {
									currentBullet.hitKind = 5;
									currentBullet.hit = true;
								}
								else if(response == 2) {
									currentBullet.hitKind = 5;
									currentBullet.hit = true;
								}
								else if(response == 3) {
									if(counter == 0) {
										this.moveSteps1 = 0;
										this.moveDirection1 = 0;
										this.stepTimer1 = 0;
									}
									else {
										this.moveSteps2 = 0;
										this.moveDirection2 = 0;
										this.stepTimer2 = 0;
									}
									
									enemyBullets[i] = null;
									if(SaveManager.soundOn) Assets.bigExplosionSound.play(1);
								}
							}
						}
						else if(currentBullet.direction == 3) {
							if(((tank.posX <= bx && tank.posX + 2 >= bx) || (tank.posX <= bx + bulletSize && tank.posX + 2 >= bx + bulletSize)) && by + bulletSize < tank.posY + 2 && by + bulletSize > tank.posY)
							{
								int response = playerTanks[counter].onBulletHit();
								if(response == 1) {
									currentBullet.hitKind = 5;
									currentBullet.hit = true;
								}
								else if(response == 2) {
									currentBullet.hitKind = 5;
									currentBullet.hit = true;
								}
								else if(response == 3) {
									if(counter == 0) {
										this.moveSteps1 = 0;
										this.moveDirection1 = 0;
										this.stepTimer1 = 0;
									}
									else {
										this.moveSteps2 = 0;
										this.moveDirection2 = 0;
										this.stepTimer2 = 0;
									}
									
									enemyBullets[i] = null;
									if(SaveManager.soundOn) Assets.bigExplosionSound.play(1);
								}
							}
						}
						else if(currentBullet.direction == 4) {
							if(((tank.posY <= by && tank.posY + 2 >= by) || (tank.posY <= by + bulletSize && tank.posY + 2 >= by + bulletSize))  && bx + bulletSize < tank.posX + 2 && bx + bulletSize > tank.posX)
							{
								int response = playerTanks[counter].onBulletHit();
								if(response == 1) {
									currentBullet.hitKind = 5;
									currentBullet.hit = true;
								}
								else if(response == 2) {
									currentBullet.hitKind = 5;
									currentBullet.hit = true;
								}
								else if(response == 3) {
									if(counter == 0) {
										this.moveSteps1 = 0;
										this.moveDirection1 = 0;
										this.stepTimer1 = 0;
									}
									else {
										this.moveSteps2 = 0;
										this.moveDirection2 = 0;
										this.stepTimer2 = 0;
									}
									
									enemyBullets[i] = null;
									if(SaveManager.soundOn) Assets.bigExplosionSound.play(1);
								}
							}
						}
						
						
					}
				}
				
				//Check if bullet collides with player bullets
				for(int counter = 0; counter < 4; counter++) {
					
					EnemySpawn playerBullet;
					if(counter < 2)
						playerBullet = playerBullets1[counter];
					else
						playerBullet = playerBullets2[counter - 2];
					
					if(playerBullet != null && !playerBullet.hit) {
						double bx1 = playerBullet.posX;
						double by1 = playerBullet.posY;
						if(bx1 <= bx && bx <= bx1 + bulletSize && by1 <= by && by <= by1 + bulletSize
								||
								bx1 <= bx + bulletSize && bx + bulletSize <= bx1 + bulletSize && by1 <= by && by <= by1 + bulletSize
								||
								bx1 <= bx && bx <= bx1 + bulletSize && by1 <= by + bulletSize && by + bulletSize <= by1 + bulletSize
								||
								bx1 <= bx + bulletSize && bx + bulletSize <= bx1 + bulletSize && by1 <= by + bulletSize && by + bulletSize <= by1 + bulletSize)
						{
							if(counter < 2)
								playerBullets1[counter] = null;
							else
								playerBullets2[counter - 2] = null;
							enemyBullets[i] = null;
						}
					}
				}
			}
		}
	}
	
	/**
	 * Chooses a random bonus type from 0 to 7 and a top-left cell from 3 to 22 on each axis. It
	 * retries until the 2 x 2 square overlaps no player and no live, on-field enemy. Setting
	 * soundEvent to 3 marks a bonus spawn.
	 */
	private void spawnBonus() {
		boolean collision = false;
		int type = random.nextInt(8);
		int x;
		int y;
		
		do {
			// The top-left cell is 3 to 22 on each axis, so the bonus covers cells 3 to 23.
			x = random.nextInt(20) + 3;
			y = random.nextInt(20) + 3;
		
			double bx = x;
			double by = y;
			collision = false;
			
			//Check if any player present
			for(int counter = 0; counter < 2; counter++) {
				PlayerTank tank = this.playerTanks[counter];
				if(tank != null) {
					double tx = tank.posX;
					double ty = tank.posY;
					// Same corner-in-square test as in collectBonus. A tank at row 24, such as a
					// newly placed player, never overlaps: at y = 22 the square ends at 24, and 24
					// < 24 is false.
					if((bx <= tx && tx < bx + 2 && by <= ty && ty < by + 2) ||
							(bx < tx + 2 && tx + 2 <= bx + 2 && by <= ty && ty < by + 2) || 
							(bx <= tx && tx < bx + 2 && by < ty + 2 && ty + 2 <= by + 2) ||
							(bx < tx + 2 && tx + 2 <= bx + 2 && by < ty + 2 && ty + 2 <= by + 2))
					{
						collision = true;
					}
				}
			}
			
			//Check if any enemy present
			for(int counter = 0; counter < 4; counter++) {
				TankData enemy = this.enemyTanks[counter];
				// Enemies still spawning or already exploding do not block a spot.
				if(enemy != null && enemy.spawnState == 0 && enemy.explosionStage == 0) {
					double tx = enemy.posX;
					double ty = enemy.posY;
					if((bx <= tx && tx < bx + 2 && by <= ty && ty < by + 2) ||
							(bx < tx + 2 && tx + 2 <= bx + 2 && by <= ty && ty < by + 2) || 
							(bx <= tx && tx < bx + 2 && by < ty + 2 && ty + 2 <= by + 2) ||
							(bx < tx + 2 && tx + 2 <= bx + 2 && by < ty + 2 && ty + 2 <= by + 2))
					{
						collision = true;
					}
				}
			}
		} while(collision == true);
		
		// Any bonus already on the field is replaced.
		bonus = new Score(type, x, y);
		bonus.blinkFrames = 3;
		if(SaveManager.soundOn) Assets.bonusAppearSound.play(1);
		this.soundEvent = 3;
	}
	
	/**
	 * Returns a direction from 1 to 4 (1 up, 2 left, 3 down, 4 right). Difficulty 0 draws them
	 * evenly. Difficulty 1 gives up 1/8, left 2/8, right 2/8 and down 3/8. Any other value gives
	 * up 1/12, left 3/12, right 3/12 and down 5/12, so harder games send enemies down more often.
	 */
	private int pickEnemyDirection() {
		int direction;
		
		if(difficulty == 0)
			direction = random.nextInt(4) + 1;
		else if(this.difficulty == 1) {
			int rnd = random.nextInt(8);
			if(rnd == 0)
				direction = 1;
			else if(rnd == 1 || rnd == 2)
				direction = 2;
			else if(rnd == 3 || rnd == 4)
				direction = 4;
			else
				direction = 3;
		}
		else {
			int rnd = random.nextInt(12);
			if(rnd == 0)
				direction = 1;
			else if(rnd == 1 || rnd == 2 || rnd == 3)
				direction = 2;
			else if(rnd == 4 || rnd == 5 || rnd == 6)
				direction = 4;
			else
				direction = 3;
		}
		return direction;
	}
	
	/**
	 * Advances the stage by delta seconds. direction1 and direction2 are the pressed directions
	 * for players 1 and 2, with 0 for none. Player moves run on every call as 4-step moves paced
	 * by a difficulty interval. Bullets, spawning and enemy bullets run only on calls where
	 * frameTimer has passed 0.02 s. Enemy turns, movement and firing stop while the enemies are
	 * frozen.
	 */
	public void update(float delta, int direction1, int direction2) {
		if(gameOver)
			return;
		else {
			
			
			
			//Players stay frozen for 5 seconds
			frameTimer += delta;
			// The call that pushes the timer past 5 s unfreezes the players before the movement
			// blocks below, so they can move in that same call.
			if(playerFrozen) {
				
				playerFreezeTimer += delta;
				if(playerFreezeTimer > 5) {
					playerFreezeTimer = 0;
					playerFrozen = false;
				}
				
			}
			
			//P1
			if(!playerFrozen && playerTanks[0].spawnState == 0 && playerTanks[0].explosionStage == 0) {
				//A direction is pressed and no step is pending
				if(direction1 != 0 && moveSteps1 == 0) {					
					// A new move needs the tank on the grid. If x is off a column line and the
					// tank faces left or right, it is nudged one speed step along its facing. At
					// speed 0.25, posX 6.5 facing left goes to 6.25, then to 6. Until the tank is
					// aligned, the pressed direction is ignored.
					if(playerTanks[0].posX - Math.floor(playerTanks[0].posX) != 0) {
						if(playerTanks[0].direction == 2) {
							playerTanks[0].posX -=  playerTanks[0].speed;
						}
						else if(playerTanks[0].direction == 4) {
							playerTanks[0].posX +=  playerTanks[0].speed;
						}
					}
					//We are row aligned, check if we need to move up/down 
					else {
						// Once x is aligned, a y that is off a row line is nudged the same way
						// when the tank faces up or down.
						if(playerTanks[0].posY - Math.floor(playerTanks[0].posY) != 0) {
							if(playerTanks[0].direction == 1) {
								playerTanks[0].posY -= playerTanks[0].speed;
							}
							else if(playerTanks[0].direction == 3) {
								playerTanks[0].posY += playerTanks[0].speed;
							}
						}
						//Aligned to the grid, start a new move
						else {
							// Starts a 4-step move in the pressed direction. Clearing slideDone
							// re-arms the type-4 tile check.
							this.moveSteps1 = 4;
							this.moveDirection1 = direction1;
							stepTimer1 += delta;
							// The first of the 4 steps is taken now; the paced loop below takes
							// the other 3.
							this.movePlayerTank(this.moveDirection1,0);
							this.slideDone1 = false;
						}						
					}
				}
				else if(moveSteps1 != 0) {
					stepTimer1 += delta;
				}
				else if(direction1 == 0 && moveSteps1 == 0) {
					this.moveDirection1 = direction1;
					if(playerTanks[0].posX - Math.floor(playerTanks[0].posX) != 0) {
						if(playerTanks[0].direction == 2) {
							playerTanks[0].posX -=  playerTanks[0].speed;
						}
						else if(playerTanks[0].direction == 4) {
							playerTanks[0].posX +=  playerTanks[0].speed;
						}
					}
					//We are row aligned, check if we need to move up/down 
					else {
						if(playerTanks[0].posY - Math.floor(playerTanks[0].posY) != 0) {
							if(playerTanks[0].direction == 1) {
								playerTanks[0].posY -= playerTanks[0].speed;
							}
							else if(playerTanks[0].direction == 3) {
								playerTanks[0].posY += playerTanks[0].speed;
							}
						}	
					}
					
					if(!slideDone1) {
						slideOnIce(delta,0);
					}
				}
				
				// Player step interval: 0.05, 0.04 or 0.03 s for difficulty 0, 1 and 2, and 0.005
				// s longer for a tier 2 tank. Difficulty 1 with a tier 2 tank gives 0.045 s.
				float updateTime = 0;
				if(difficulty == 0) {
					updateTime = 0.05f;
					if(playerTanks[0].tier == 2)
						updateTime = 0.055f;
				}
				else if(difficulty == 1)
				{
					updateTime = 0.04f;
					if(playerTanks[0].tier == 2)
						updateTime = 0.045f;
				}
				else if(difficulty == 2) {
					updateTime = 0.03f;
					if(playerTanks[0].tier == 2)
						updateTime = 0.035f;
				}
				// Resetting stepTimer to 0 inside the loop makes it run at most once, so a long
				// frame still gives a single step and the extra time is dropped.
				while(moveSteps1 != 0 && stepTimer1 > updateTime) {
					this.movePlayerTank(this.moveDirection1,0);
					stepTimer1 = 0;
				}
			}
			
			//P2
			if(!playerFrozen && playerTanks[1].spawnState == 0 && playerTanks[1].explosionStage == 0) {
				
				//A direction is pressed and no step is pending
				if(direction2 != 0 && moveSteps2 == 0) {					
					if(playerTanks[1].posX - Math.floor(playerTanks[1].posX) != 0) {
						if(playerTanks[1].direction == 2) {
							playerTanks[1].posX -=  playerTanks[1].speed;
						}
						else if(playerTanks[1].direction == 4) {
							playerTanks[1].posX +=  playerTanks[1].speed;
						}
					}
					//We are row aligned, check if we need to move up/down 
					else {
						if(playerTanks[1].posY - Math.floor(playerTanks[1].posY) != 0) {
							if(playerTanks[1].direction == 1) {
								playerTanks[1].posY -= playerTanks[1].speed;
							}
							else if(playerTanks[1].direction == 3) {
								playerTanks[1].posY += playerTanks[1].speed;
							}
						}
						//Aligned to the grid, start a new move
						else {
							this.moveSteps2 = 4;
							this.moveDirection2 = direction2;
							stepTimer2 += delta;
							this.movePlayerTank(this.moveDirection2,1);
							this.slideDone2 = false;
						}						
					}
				}
				else if(moveSteps2 != 0) {
					stepTimer2 += delta;
				}
				else if(direction2 == 0 && moveSteps2 == 0) {
					this.moveDirection2 = direction2;
					if(playerTanks[1].posX - Math.floor(playerTanks[1].posX) != 0) {
						if(playerTanks[1].direction == 2) {
							playerTanks[1].posX -=  playerTanks[1].speed;
						}
						else if(playerTanks[1].direction == 4) {
							playerTanks[1].posX +=  playerTanks[1].speed;
						}
					}
					//We are row aligned, check if we need to move up/down 
					else {
						if(playerTanks[1].posY - Math.floor(playerTanks[1].posY) != 0) {
							if(playerTanks[1].direction == 1) {
								playerTanks[1].posY -= playerTanks[1].speed;
							}
							else if(playerTanks[1].direction == 3) {
								playerTanks[1].posY += playerTanks[1].speed;
							}
						}	
					}
					
					if(!slideDone2) {
						slideOnIce(delta,1);
					}
				}
				
				float updateTime = 0;
				if(difficulty == 0) {
					updateTime = 0.05f;
					if(playerTanks[1].tier == 2)
						updateTime = 0.055f;
				}
				else if(difficulty == 1)
				{
					updateTime = 0.04f;
					if(playerTanks[1].tier == 2)
						updateTime = 0.045f;
				}
				else if(difficulty == 2) {
					updateTime = 0.03f;
					if(playerTanks[1].tier == 2)
						updateTime = 0.035f;
				}
				while(moveSteps2 != 0 && stepTimer2 > updateTime) {
					this.movePlayerTank(this.moveDirection2,1);
					stepTimer2 = 0;
				}
			}
			
			// With a delta of 0.016 per call, frameTimer reaches 0.032 on the second call. Bullets
			// therefore move every other call, and frameTimer restarts at the end of that call.
			if(frameTimer > 0.02f)
				this.moveBullets();
			
			// Spawning uses the same gate, so at most one enemy appears per gated call.
			if(frameTimer > 0.02f)
				this.spawnEnemies(delta);
			
			if(!enemiesFrozen) {
				
				//Pick new enemy directions every 5 seconds
				turnTimer += delta;
				if(turnTimer > 5) {
					turnTimer = 0;
					for(int i = 0; i < 4; i++) {
						TankData enemy = enemyTanks[i];
						if(enemy != null && enemy.spawnState == 0 && enemy.explosionStage == 0) {
							// outcome is 0 to 4. 0 keeps the current direction and 1 to 4 becomes
							// the new one, so each live enemy has a 1 in 5 chance to keep going
							// unchanged.
							int outcome = random.nextInt(5);
							
							//Zero keeps the current direction
							if(outcome != 0) {
								//We need to seek X direction alignment to be able to move up/down
								if(enemy.posX - Math.floor(enemy.posX) != 0) {
									if(enemy.direction == 2)
										enemy.posX = Math.floor(enemy.posX);
									else if(enemy.direction == 4)
										enemy.posX = Math.ceil(enemy.posX);
								}
								//We are row aligned, check if we need to move up/down 
								else if(enemy.posY - Math.floor(enemy.posY) != 0) {
									if(enemy.direction == 1)
										enemy.posY = Math.floor(enemy.posY);
									else if(enemy.direction == 3)
										enemy.posY = Math.ceil(enemy.posY);
								}
								// A draw of 1 to 4 can equal the current direction, in which case
								// only the snap to the grid takes effect.
								enemy.direction = outcome;
							}
						}
					}
				}
		    	
		    	// Enemy step interval: 0.07 s at difficulty 0 and 1, 0.04 s at difficulty 2; any
		    	// other value keeps 0.07 s.
		    	float updateTime = 0.07f;
		    	if(this.difficulty == 0)
		    		updateTime = 0.07f;
		    	else if(this.difficulty == 1)
		    		updateTime = 0.07f;
		    	else if(this.difficulty == 2)
		    		updateTime = 0.04f;
		    	
		    	moveTimer += delta;
		    	// As in the player loop, resetting moveTimer inside the loop makes it run at most
		    	// once per call.
		    	while(moveTimer > updateTime) {
		    		moveTimer = 0;
					
					this.moveEnemyTanks();
				}
		    }
	    	else {
	    		// Frozen enemies neither turn nor move, and they resume after 10 s.
	    		freezeTimer += delta;
	    		if(freezeTimer > 10) {
	    			freezeTimer = 0;
	    			enemiesFrozen = false;
	    		}
	    	}
			
			if(frameTimer > 0.02f)
				this.moveEnemyBullets();
	    	
	    	// Enemy bullets already in flight keep moving during a freeze; only new shots stop.
	    	if(!enemiesFrozen)
	    		this.enemyFire();
	    	
	    	// Bonus pickup runs on every call, whatever frameTimer holds.
	    	this.collectBonus();
	    	
	    	// protectBlinkTimer also grows during the first 25 s, so the first blink comes on the
	    	// first call after 25 s. From then on, every 0.5 s protectBlinks drops by one: odd
	    	// counts give type 5 walls and even counts give type 1. Going from 10 down to 0 takes
	    	// about 5 s, and at 0 the next call restores type 1 walls and clears all protection
	    	// state.
	    	if(baseProtected) {
	    		protectTimer += delta;
	    		protectBlinkTimer += delta;
	    		
	    		if(protectBlinks == 0) {
	    			setBaseWalls(1);
	    			baseProtected = false;
	    			protectTimer = 0;
	    			protectBlinkTimer = 0;
	    			protectBlinks = 0;
	    			baseWallLevel = 0;
	    		}
	    		else {
	    			if(protectTimer > 25) {
	    				// Resetting protectBlinkTimer inside the loop makes it run at most once
	    				// per call.
	    				while(protectBlinkTimer > 0.5f) {
	    					protectBlinkTimer = 0;
	    					protectBlinks--;
	    					if(protectBlinks % 2 == 0)
	    						setBaseWalls(1);
	    					else
	    						setBaseWalls(5);
	    				}
	    			}
	    		}
	    	}
	    	
	    	// The stage clears only when no enemy is left to spawn and every slot is null. A slot
	    	// that holds an exploding enemy still counts as occupied.
	    	if(enemiesRemaining == 0) {
	    		boolean allMapTanksDead = true;
	    		for(int i = 0; i < 4; i++) {
	    			if(enemyTanks[i] != null)
	    				allMapTanksDead = false;
	    		}
	    		if(allMapTanksDead)
	    			this.stageCleared = true;
	    	}
			
	    	// frameTimer is reset only after all three gated steps, so bullets, spawning and enemy
	    	// bullets all run on the same calls.
	    	if(frameTimer > 0.02f)
	    		frameTimer = 0;
		}
	}
	
	/**
	 * Takes one life from the given player: 0 for player 1, any other value for player 2. With a
	 * life left, the tank is replaced by a new one at its start cell carrying the reduced count,
	 * and its move state is cleared. Otherwise the old tank stays, and gameOver is set only if the
	 * other player is also exploding with no lives. Example: lives 1 gives a new tank with 0
	 * lives; lives 0 gives -1, so no new tank is made.
	 */
	public void respawnPlayer(int player) {
		
		
		if(player == 0) {
			int lives = this.playerTanks[0].lives - 1;
			
			// Out of lives: any pending move is stopped, and the stored lives value is left as it
			// was.
			if(lives < 0) {
				moveDirection1 = 0;
				moveSteps1 = 0;
				if(playerTanks[1].explosionStage != 0 && playerTanks[1].lives <= 0) {
					gameOver = true;
				}
			}
			else {
				moveSteps1 = 0;
				moveDirection1 = 0;
				stepTimer1 = 0;
				// Only lives is carried over to the new tank; every other field starts from the
				// constructor's values.
				playerTanks[0] = new PlayerTank(8,24);
				playerTanks[0].lives = lives;
				
			}
			
			
		}
		else {
			int lives = this.playerTanks[1].lives - 1;
			
			if(lives < 0) {
				moveDirection2 = 0;
				moveSteps2 = 0;
				if(playerTanks[0].explosionStage != 0 && playerTanks[0].lives <= 0) {
					gameOver = true;
				}
			}
			else {
				moveSteps2 = 0;
				moveDirection2 = 0;
				stepTimer2 = 0;
				playerTanks[1] = new PlayerTank(16,24);
				playerTanks[1].lives = lives;
				
			}
			
		}
		
	}
	
	
	
	
}
