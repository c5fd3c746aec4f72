/*
 * Stand-in for the Processing-for-Android engine (not rebuilt here): a font as an Android
 * Typeface and the size it was made for.
 */
package processing.core;

import android.graphics.Typeface;

public class PFont {
	public Typeface typeface;
	public float size;

	public PFont(Typeface typeface, float size) {
		this.typeface = typeface;
		this.size = size;
	}
}
