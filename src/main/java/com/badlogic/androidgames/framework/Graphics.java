/*
 * The drawing surface that screens use. It decodes images into Pixmaps, draws whole images, image
 * regions and coloured text, and reports its size in pixels.
 */
package com.badlogic.androidgames.framework;

public interface Graphics {
	public Pixmap newPixmap(String fileName, PixmapFormat format);

	public void drawPixmap(Pixmap pixmap, int x, int y, int srcX, int srcY,
			int srcWidth, int srcHeight);

	public void drawPixmap(Pixmap pixmap, int x, int y);

	public void drawText(String text, int x, int y, int color, int size);

	public int getWidth();

	public int getHeight();
}
