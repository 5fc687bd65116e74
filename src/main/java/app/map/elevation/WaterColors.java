/*
 * Fills a colour table of 2351 entries starting from black at index 0, mostly in flat bands since
 * most calls pass interpolate false; the remaining slots repeat the last colour.
 */
package app.map.elevation;

public class WaterColors extends ColorTable {
	public WaterColors() {
		addColor(0, 0, 0);
		addGradient(50, 128, 192, 64, false);
		addGradient(50, 171, 207, 164, false);
		addGradient(50, 147, 190, 138, true);
		addGradient(50, 167, 197, 142, true);
		addGradient(50, 222, 170, 135, false);
		addGradient(100, 211, 141, 95, false);
		addGradient(250, 200, 113, 55, false);
		addGradient(250, 160, 90, 44, false);
		addGradient(500, 120, 68, 33, false);
		addGradient(1000, 80, 45, 22, false);

		fillRemaining();
	}
}
