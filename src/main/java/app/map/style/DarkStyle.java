/*
 * Sets up a dark map style around a terrain colour table given by the caller, with default slope
 * shading and fixed line and water colours.
 */
package app.map.style;

import app.map.elevation.ColorTable;
import app.map.elevation.ElevationScale;

public class DarkStyle extends BaseStyle {
	public DarkStyle(ColorTable colors) {
		this.terrainColors = colors;
		// Uses the default shading: scale 1, floor -65, cap 45.
		this.elevationScale = new ElevationScale();
		this.waterOutlineColor = -12566400;
		this.waterColor = -8355585;
		this.countyColor = -9407117;
		this.countryColor = -8355712;
		this.countryOutlineColor = -12566464;
		this.roadColor = -2392736;
		this.roadOutlineColor = -12566464;
	}
}
