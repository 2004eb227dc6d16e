/*
 * Lists the three states a game run can be in.
 */
package com.badlogic.androidgames.tank1990;

enum GameState {
	Running,
	Paused,
	GameOver
}
