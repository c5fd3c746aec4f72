/*
 * Stand-in for the Processing-for-Android engine (not rebuilt here): an image held as an
 * android.graphics.Bitmap.
 */
package processing.core;

import android.graphics.Bitmap;

public class PImage {
	public Bitmap bitmap;
	public int width, height;

	public PImage(Bitmap bitmap) {
		this.bitmap = bitmap;
		this.width = bitmap.getWidth();
		this.height = bitmap.getHeight();
	}

	/** Copies the w x h block at (x, y) into a new image. */
	public PImage get(int x, int y, int w, int h) {
		return new PImage(Bitmap.createBitmap(bitmap, x, y, w, h));
	}
}
