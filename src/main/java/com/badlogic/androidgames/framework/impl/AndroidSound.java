/*
 * Ties one SoundPool sample id to play calls.
 */
package com.badlogic.androidgames.framework.impl;

import android.media.SoundPool;

import com.badlogic.androidgames.framework.Sound;

public class AndroidSound implements Sound {
	final SoundPool soundPool;
	final int soundId;

	public AndroidSound(SoundPool soundPool, int soundId) {
		this.soundPool = soundPool;
		this.soundId = soundId;
	}

	@Override
	public void play(float volume) {
		// Plays at the same volume left and right, with priority 0, no repeat and rate 1.
		soundPool.play(soundId, volume, volume, 0, 0, 1);
	}
}
