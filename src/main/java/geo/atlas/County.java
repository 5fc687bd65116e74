/*
 * Holds one county, its two outlines, its center point and its districts. loadCounties fills it
 * from one row of counties.txt.
 */
package geo.atlas;

import app.map.grid.Grid;
import geo.Point2;

import java.util.ArrayList;
import java.util.List;

public class County implements TypedPlace {
	public int id;
	public String name;
	public String baseName;
	public String qualifier;
	public String suffix;
	public Grid shape;
	public Grid altShape;
	public Point2 center;
	public Grid capitalShape;
	public Grid capitalMarker;
	public boolean capital;
	public List<District> districts = new ArrayList<District>();
	public String code;

	public County() {
	}
	
	@Override
	public int getId() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	/**
	 * Joins name and suffix; the capital row has an empty suffix.
	 */
	@Override
	public String getDisplayName() {
		return name + suffix;
	}
	
	/**
	 * Returns the alternate outline, not shape.
	 */
	@Override
	public Grid getShape() {
		return altShape;
	}
	
	public Point2 getCenter() {
		return center;
	}

	@Override
	public String getCode() {
		return code;
	}

}
