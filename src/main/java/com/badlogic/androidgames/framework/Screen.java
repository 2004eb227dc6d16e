/*
 * One game state. The loop calls update and present every frame, and the host calls pause, resume
 * and dispose around changes.
 */
package com.badlogic.androidgames.framework;

public abstract class Screen {
	protected final GameHost game;

	public Screen(GameHost game) {
		this.game = game;
	}

	public abstract void update(float deltaTime);

	public abstract void present(float deltaTime);

	public abstract void pause();

	public abstract void resume();

	public abstract void dispose();
}
