package com.dalravan.game.isadari.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.SurfaceHolder;

/**
 * Draws one frame at a time on the canvas of the given holder, between lock() and unlock().
 */
public class Graphics {
	private SurfaceHolder holder;
	private Canvas canvas;
	private Paint paint = new Paint();
	private Paint bitmapPaint = new Paint();

	public Graphics(SurfaceHolder holder) {
		this.holder = holder;
		paint.setAntiAlias(true);
	}

	public void lock() {
		canvas = holder.lockCanvas();
	}

	public void unlock() {
		holder.unlockCanvasAndPost(canvas);
	}

	public void setColor(int color) {
		paint.setColor(color);
	}

	public void fillRect(int x, int y, int width, int height) {
		canvas.drawRect(x, y, x + width, y + height, paint);
	}

	public void drawBackground(Bitmap bitmap, int x, int y, int width, int height) {
		drawBackground(bitmap, x, y, width, height, 255);
	}

	/**
	 * Scales the bitmap into the box; alpha runs from 0 (clear) to 255 (opaque).
	 */
	public void drawBackground(Bitmap bitmap, int x, int y, int width, int height, int alpha) {
		bitmapPaint.setAlpha(alpha);
		canvas.drawBitmap(bitmap, null, new Rect(x, y, x + width, y + height), bitmapPaint);
	}

	public void setFontSize(int size) {
		paint.setTextSize(size);
	}

	public int stringWidth(String text) {
		return (int) paint.measureText(text);
	}

	/**
	 * y is the baseline of the text.
	 */
	public void drawString(String text, int x, int y) {
		canvas.drawText(text, x, y, paint);
	}
}
