/*
 * A loaded sound effect; SoundPool treats the volume as a value from 0 to 1.
 */
package com.badlogic.androidgames.framework;

public interface Sound {
	public void play(float volume);
}
