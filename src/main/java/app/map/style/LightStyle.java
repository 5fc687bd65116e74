/*
 * Sets up a light map style with its own terrain table of 1501 entries fading from pale cream
 * through browns, plus stronger slope shading and fixed water and border colours.
 */
package app.map.style;

import app.map.elevation.ColorTable;
import app.map.elevation.ElevationScale;

public class LightStyle extends BaseStyle {
	public LightStyle() {
		this.terrainColors = new ColorTable() {
			{
				addColor(240, 240, 220);
				addGradient(500, 170, 150, 120, true);
				addGradient(500, 140, 120, 100, true);
				addGradient(500, 140, 100, 80, true);
				fillRemaining();
			}
		};
		// Scale 2 doubles the shading, so negative slopes darken at four times the slope, down to
		// -100.
		this.elevationScale = new ElevationScale(2.0F, -100.0F, 40.0F);
		this.waterOutlineColor = -14671840;
		this.waterColor = -12558224;
		this.countyColor = -9407117;
		this.countryColor = -8355712;
		this.countryOutlineColor = -12566464;
	}
}
