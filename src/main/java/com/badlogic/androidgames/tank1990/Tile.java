package com.badlogic.androidgames.tank1990;

/**
 * One map cell: its column, its row and its tile code.
 */
public class Tile {
	public int x;
	public int y;
	public int type;
	
	/**
	 * Values are kept as given, with no range check.
	 */
	public Tile(int x, int y, int type) {
		this.x = x;
		this.y = y;
		this.type = type;
	}
}
