/*
 * The pixel layout requested when an image is decoded; RGB565 has no alpha.
 */
package com.badlogic.androidgames.framework;

public enum PixmapFormat {
	ARGB8888, ARGB4444, RGB565
}
