package com.badlogic.androidgames.tank1990;

/**
 * A bullet. y and z are its position in tiles (column axis, row axis), x is its step per move,
 * type its direction (1 up, 2 left, 3 down, 4 right) and level the tier of the tank that fired
 * it. enabled is true once the bullet has hit something; state then tells what it hit.
 */
public class EnemySpawn {
	public double y;
	public double z;
	public double x;
	public int type;
	public int level;
	public int state;
	public boolean enabled;
	
	/**
	 * Starts the bullet on the centre line of the tank at (tankX, tankY), at the edge it faces.
	 */
	public EnemySpawn(double tankX, double tankY, int direction, double step, int level) {
		this.type = direction;
		this.x = step;
		this.level = level;
		this.enabled = false;
		if(direction == 1) {
			this.y = tankX + 1;
			this.z = tankY;
		}
		else if(direction == 2) {
			this.y = tankX;
			this.z = tankY + 1;
		}
		else if(direction == 3) {
			this.y = tankX + 1;
			this.z = tankY + 2;
		}
		else {
			this.y = tankX + 2;
			this.z = tankY + 1;
		}
	}
	
	public EnemySpawn(double y, double z, int type, boolean enabled, int state) {
		this.y = y;
		this.z = z;
		this.type = type;
		this.enabled = enabled;
		this.state = state;
	}
	
	/**
	 * Type, enabled as 1 or 0 and state, one digit each, then y and z, each padded with 0 to 5
	 * characters.
	 */
	@Override
	public String toString() {
		String bulletString = type + "";
		
		if(enabled)
			bulletString += "1";
		else
			bulletString += "0";
		
		bulletString += state;
		bulletString += pad(y);
		bulletString += pad(z);
		
		return bulletString;
	}
	
	/** value as text, padded with 0 to 5 characters, as TankData pads its position. */
	static String pad(double value) {
		String valueString = value + "";
		
		while(valueString.length() < 5) {
			valueString = "0" + valueString;
		}
		
		return valueString;
	}
}
