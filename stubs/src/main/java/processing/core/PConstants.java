/*
 * Stand-in for the Processing-for-Android engine (not rebuilt here): the constants the game's
 * sketches use.
 */
package processing.core;

public interface PConstants {
	int CORNER = 0;
	int CENTER = 3;
	float HALF_PI = (float) (Math.PI / 2);
}
