/*
 * Implements Graphics with a single Canvas bound to the caller's framebuffer bitmap, so every draw
 * call changes that bitmap and nothing else. Images are decoded once in newPixmap and wrapped in
 * AndroidPixmap. The draw methods cast back to AndroidPixmap, so every Pixmap passed in must come
 * from here. getWidth and getHeight report the framebuffer's size, not the display's, which keeps
 * screen layout in framebuffer pixels.
 */
package com.badlogic.androidgames.framework.impl;

import java.io.IOException;
import java.io.InputStream;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.badlogic.androidgames.framework.Graphics;
import com.badlogic.androidgames.framework.Pixmap;
import com.badlogic.androidgames.framework.PixmapFormat;

/** Draws into the framebuffer bitmap, text centred on its x; images are decoded from the bundled assets. */
public class AndroidGraphics implements Graphics {
	final AssetManager assets;
	final Bitmap frameBuffer;
	final Canvas canvas;
	/**
	 * drawText reuses this one Paint and sets colour and size on every call. Only the centre
	 * alignment set in the constructor carries over between calls.
	 */
	final Paint paint = new Paint();
	/**
	 * Both rectangles are reused by every region draw, so drawing a region allocates no Rect.
	 */
	final Rect srcRect = new Rect();
	final Rect dstRect = new Rect();

	public AndroidGraphics(AssetManager assets, Bitmap frameBuffer) {
		this.assets = assets;
		this.frameBuffer = frameBuffer;
		this.canvas = new Canvas(frameBuffer);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	public Pixmap newPixmap(String fileName, PixmapFormat format) {
		Options options = new Options();
		// Any format other than RGB565 or ARGB4444 falls through to ARGB_8888. inPreferredConfig
		// is only a preference, so the decoder may choose another config.
		if (format == PixmapFormat.RGB565)
			options.inPreferredConfig = Config.RGB_565;
		else if (format == PixmapFormat.ARGB4444)
			options.inPreferredConfig = Config.ARGB_4444;
		else
			options.inPreferredConfig = Config.ARGB_8888;
		try (InputStream in = assets.open(fileName)) {
			return new AndroidPixmap(BitmapFactory.decodeStream(in, null, options));
		} catch (IOException e) {
			throw new RuntimeException("Couldn't load bitmap from asset '" + fileName + "'", e);
		}
	}

	@Override
	public void drawPixmap(Pixmap pixmap, int x, int y, int srcX, int srcY,
			int srcWidth, int srcHeight) {
		srcRect.set(srcX, srcY, srcX + srcWidth, srcY + srcHeight);
		// The destination has the source's size, so the region is copied unscaled. For example, a
		// 16 by 16 region at (32, 0) drawn at (100, 50) fills x 100 to 116 and y 50 to 66, right
		// and bottom exclusive.
		dstRect.set(x, y, x + srcWidth, y + srcHeight);
		canvas.drawBitmap(((AndroidPixmap) pixmap).bitmap, srcRect, dstRect, null);
	}

	@Override
	public void drawPixmap(Pixmap pixmap, int x, int y) {
		// With a null paint, the bitmap is drawn at its own pixel size with its top-left corner at
		// (x, y).
		canvas.drawBitmap(((AndroidPixmap) pixmap).bitmap, x, y, null);
	}

	@Override
	public void drawText(String text, int x, int y, int color, int size) {
		paint.setColor(color);
		paint.setTextSize(size);
		// y is the text's baseline, not its top.
		canvas.drawText(text, x, y, paint);
	}

	@Override
	public int getWidth() {
		return frameBuffer.getWidth();
	}

	@Override
	public int getHeight() {
		return frameBuffer.getHeight();
	}
}
