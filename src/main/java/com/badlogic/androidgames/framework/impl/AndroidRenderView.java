/*
 * Puts the offscreen framebuffer on screen. Drawing fills the bitmap, and this view copies it out
 * whenever Android calls onDraw.
 */
package com.badlogic.androidgames.framework.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

/** Shows the framebuffer scaled to the view's size. */
public class AndroidRenderView extends View {
	final Bitmap frameBuffer;
	final Rect dstRect = new Rect();

	public AndroidRenderView(Context context, Bitmap frameBuffer) {
		super(context);
		this.frameBuffer = frameBuffer;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The destination is recomputed on every draw, so it follows size changes. A null source
		// rect takes the whole bitmap, stretched without keeping its aspect ratio.
		dstRect.set(0, 0, getWidth(), getHeight());
		canvas.drawBitmap(frameBuffer, null, dstRect, null);
	}
}
