/*
 * Turns a slope value into a brightness offset for a colour. Negative slopes darken at twice the
 * rate and stop at minShade; positive slopes brighten and stop at maxShade.
 */
package app.map.elevation;

public class ElevationScale {
	private float scale;
	private float minShade;
	private float maxShade;

	public ElevationScale() {
		this(1.0F, -65.0F, 45.0F);
	}

	public ElevationScale(float scale, float minShade, float maxShade) {
		this.scale = scale;
		this.minShade = minShade;
		this.maxShade = maxShade;
	}

	public int colorAt(int color, float elevation) {
		float shade;

		// With the defaults, -40 becomes -80 and is floored at -65, while 30 stays 30; the int
		// cast truncates toward zero.
		if (elevation < 0.0F) {
			shade = elevation * this.scale * 2.0F;
			if (shade < this.minShade)
				shade = this.minShade;
		} else {
			shade = elevation * this.scale;
			if (shade > this.maxShade) {
				shade = this.maxShade;
			}
		}

		return ColorTable.shade(color, (int) shade);
	}
}
