/*
 * Float helpers: distance between two points through Math.hypot, and clamping a value into
 * min..max.
 */
package common.util.math;

public class Geometry {
	public static float distance(float x1, float y1, float x2, float y2) {
		return (float) Math.hypot(x2 - x1, y2 - y1);
	}

	public static float clamp(float v, float min, float max) {
		return Math.max(min, Math.min(max, v));
	}
}
