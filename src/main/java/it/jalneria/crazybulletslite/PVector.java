package it.jalneria.crazybulletslite;

/**
 * A 2D vector for positions, velocities and forces. add, normalize, mult and limit change this
 * vector; sub makes a new one.
 */
public class PVector {
	float x, y;

	PVector() {
	}

	PVector(float x, float y) {
		this.x = x;
		this.y = y;
	}

	void add(PVector v) {
		x += v.x;
		y += v.y;
	}

	static PVector sub(PVector a, PVector b) {
		return new PVector(a.x - b.x, a.y - b.y);
	}

	private float mag() {
		return (float) Math.sqrt(x * x + y * y);
	}

	/** A zero vector stays zero. */
	void normalize() {
		float m = mag();
		if (m != 0)
			mult(1 / m);
	}

	void mult(float n) {
		x *= n;
		y *= n;
	}

	/** Shortens the vector to length max when it is longer, keeping its direction. */
	void limit(float max) {
		if (mag() > max) {
			normalize();
			mult(max);
		}
	}

	float dist(PVector v) {
		return (float) Math.hypot(x - v.x, y - v.y);
	}
}
