package app.map.style;

import app.map.elevation.ColorTable;
import app.map.elevation.ElevationScale;

/**
 * Colours and elevation tables of one map look. Styles that set no road colours keep these, so
 * roads are drawn in every look.
 */
public abstract class BaseStyle {
	protected ColorTable terrainColors;
	protected ElevationScale elevationScale;
	protected int waterOutlineColor;
	protected int waterColor;
	protected int countyColor;
	protected int countryColor;
	protected int countryOutlineColor;
	protected int roadColor = 0xFFDB7D60;
	protected int roadOutlineColor = 0xFF404040;

	/**
	 * Nothing sets a scale, so the width is used as given.
	 */
	public static float lineWidth(float width) {
		return width;
	}

	public ColorTable getTerrainColors() {
		return terrainColors;
	}

	public ElevationScale getElevationScale() {
		return elevationScale;
	}

	public int getWaterOutlineColor() {
		return waterOutlineColor;
	}

	public int getWaterColor() {
		return waterColor;
	}

	public int getCountyColor() {
		return countyColor;
	}

	public int getCountryColor() {
		return countryColor;
	}

	public int getCountryOutlineColor() {
		return countryOutlineColor;
	}

	public int getRoadColor() {
		return roadColor;
	}

	public int getRoadOutlineColor() {
		return roadOutlineColor;
	}
}
