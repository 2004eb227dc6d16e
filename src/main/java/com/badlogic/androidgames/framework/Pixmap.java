/*
 * An opaque image handle. AndroidGraphics creates one and casts it back when drawing it.
 */
package com.badlogic.androidgames.framework;

public interface Pixmap {
}
