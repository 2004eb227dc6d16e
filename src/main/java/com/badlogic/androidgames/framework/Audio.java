/*
 * Turns a sound file name into a playable Sound. AndroidAudio implements this.
 */
package com.badlogic.androidgames.framework;

public interface Audio {
	public Sound newSound(String fileName);
}
