package com.badlogic.androidgames.tank1990;

/**
 * A player's tank. posX and posY are its top-left corner in tiles; the body covers 2 x 2 tiles.
 * direction is 1 up, 2 left, 3 down, 4 right. spawnState runs 1 to 3 while the spawn flash shows
 * and is 0 once the tank is in play; explosionStage is 0 while alive and 1 to 7 while exploding.
 * lives counts the spare tanks.
 */
public class PlayerTank {
	public double posX;
	public double posY;
	public int direction = 1;
	/**
	 * Stays at .25 regardless of tier.
	 */
	public double speed = .25;
	public boolean canCross = false;
	public int explosionStage = 0;
	public int spawnState = 1;
	public int lives = 2;
	public int tier = 0;
	public int shieldActive = 0;
	public float shieldDuration = 10;
	public float shieldTimer = 0;
	public int frame = 0;
	public float trackTimer = 0;
	public int effectFrame = 0;
	public float animTimer = 0;
	public float explosionTimer = 0;
	public boolean explosionSoundPlayed = false;
	
	public PlayerTank(double x, double y) {
		this.posX = x;
		this.posY = y;
	}
	
	/**
	 * Sets only state flags. Position and lives are left as they are.
	 */
	public void init(int tier, int direction, int spawnState, int shieldActive, int explosionStage, boolean canCross, int frame) {
		this.tier = tier;
		this.direction = direction;
		this.spawnState = spawnState;
		this.shieldActive = shieldActive;
		this.explosionStage = explosionStage;
		this.canCross = canCross;
		this.frame = frame;
	}
	
	/**
	 * Returns 1 when the shield takes the hit, 2 when the boat is lost instead of the tank, and 3
	 * when the tank is destroyed, which starts its explosion.
	 */
	public int onBulletHit() {
		// The shield absorbs the hit without touching the boat or any other state.
		if(shieldActive != 0)
			return 1;
		
		// The boat absorbs one hit, then is gone.
		if(canCross) {
			canCross = false;
			return 2;
		}
		
		explosionStage = 1;
		return 3;
	}
	
	/**
	 * Bonus types handled by the tank: 0 boat, 1 shield, 5 one tier up, 6 top tier, 7 one more
	 * life, up to 9.
	 */
	public void applyBonus(int type) {
		switch(type) {
		case 0:
			canCross = true;
			break;
		case 1:
			shieldActive = 1;
			shieldTimer = 0;
			break;
		case 5:
			// Tier never exceeds 2.
			if(tier < 2)
				tier++;
			break;
		case 6:
			tier = 2;
			break;
		case 7:
			// The cap keeps lives to one digit in toString.
			if(lives < 9)
				lives++;
			break;
		}
	}
	
	/**
	 * tier, direction, spawnState, shieldActive, explosionStage, frame and lives, one digit each,
	 * canCross as 1 or 0, then posX and posY, each padded with 0 to 5 characters.
	 */
	@Override
	public String toString() {
		// Each value fills one character only while it stays 0 to 9. For example a fresh tank
		// gives "0110002" before the boat flag.
		String tankString = tier + "" + direction + spawnState + shieldActive + explosionStage + frame + lives;
		
		if(canCross)
			tankString += "1";
		else
			tankString += "0";
		
		tankString += EnemySpawn.pad(posX);
		tankString += EnemySpawn.pad(posY);
		
		return tankString;
	}
}
