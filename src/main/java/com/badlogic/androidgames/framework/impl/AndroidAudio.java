/*
 * Loads sound effects from bundled assets into one shared SoundPool. Each returned sample id is
 * wrapped in an AndroidSound, which later plays through the same pool.
 */
package com.badlogic.androidgames.framework.impl;

import java.io.IOException;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.SoundPool;

import com.badlogic.androidgames.framework.Audio;
import com.badlogic.androidgames.framework.Sound;

public class AndroidAudio implements Audio {
	final AssetManager assets;
	/**
	 * At most 20 streams can sound at once, across every sound loaded here.
	 */
	final SoundPool soundPool = new SoundPool.Builder().setMaxStreams(20).build();

	public AndroidAudio(AssetManager assets) {
		this.assets = assets;
	}

	@Override
	public Sound newSound(String fileName) {
		// The descriptor is closed once load returns. A missing asset surfaces as an unchecked
		// RuntimeException rather than IOException.
		try (AssetFileDescriptor descriptor = assets.openFd(fileName)) {
			return new AndroidSound(soundPool, soundPool.load(descriptor, 0));
		} catch (IOException e) {
			throw new RuntimeException("Couldn't load sound '" + fileName + "'", e);
		}
	}
}
