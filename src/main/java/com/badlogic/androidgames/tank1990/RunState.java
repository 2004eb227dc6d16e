/*
 * Same three values as GameState: running, paused, game over.
 */
package com.badlogic.androidgames.tank1990;

enum RunState {
	Running,
	Paused,
	GameOver
}
