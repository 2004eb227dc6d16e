package com.badlogic.androidgames.tank1990;

/**
 * A bullet. posX and posY are its position in tiles, step is its step per move, direction is 1
 * up, 2 left, 3 down, 4 right, and tier is the tier of the tank that fired it. hit is true once
 * the bullet has hit something; hitKind then tells what it hit.
 */
public class EnemySpawn {
	public double posX;
	public double posY;
	public double step;
	public int direction;
	public int tier;
	public int hitKind;
	public boolean hit;
	
	/**
	 * Starts the bullet on the centre line of the tank at (tankX, tankY), at the edge it faces.
	 */
	public EnemySpawn(double tankX, double tankY, int direction, double step, int tier) {
		this.direction = direction;
		this.step = step;
		this.tier = tier;
		this.hit = false;
		// The tank spans 2 by 2 tiles. For example, a tank at (4, 6) facing down starts its bullet
		// at (5, 8), and facing right at (6, 7).
		if(direction == 1) {
			this.posX = tankX + 1;
			this.posY = tankY;
		}
		else if(direction == 2) {
			this.posX = tankX;
			this.posY = tankY + 1;
		}
		else if(direction == 3) {
			this.posX = tankX + 1;
			this.posY = tankY + 2;
		}
		else {
			this.posX = tankX + 2;
			this.posY = tankY + 1;
		}
	}
	
	/**
	 * Rebuilds a bullet from its sent fields, while step and tier stay 0.
	 */
	public EnemySpawn(double posX, double posY, int direction, boolean hit, int hitKind) {
		this.posX = posX;
		this.posY = posY;
		this.direction = direction;
		this.hit = hit;
		this.hitKind = hitKind;
	}
	
	/**
	 * Type, enabled as 1 or 0 and state, one digit each, then y and z, each padded with 0 to 5
	 * characters.
	 */
	@Override
	public String toString() {
		// For example, direction 3, not hit, hitKind 0 at (5.0, 8.0) gives "300005.0008.0".
		String bulletString = direction + "";
		
		if(hit)
			bulletString += "1";
		else
			bulletString += "0";
		
		bulletString += hitKind;
		bulletString += pad(posX);
		bulletString += pad(posY);
		
		return bulletString;
	}
	
	/** value as text, padded with 0 to 5 characters, as TankData pads its position. */
	static String pad(double value) {
		String valueString = value + "";
		
		// Padding never shortens the text: 10.25 stays at 5 characters and 100.25 takes 6.
		while(valueString.length() < 5) {
			valueString = "0" + valueString;
		}
		
		return valueString;
	}
}
