/*
 * Holds one district of a county, with two outlines, a code and its towns.
 */
package geo.atlas;

import app.map.grid.Grid;

import java.util.ArrayList;
import java.util.List;

public class District implements TypedPlace {
	public int id;
	public String name;
	public int countyId;
	public Grid shape;
	public Grid altShape;
	public List<Town> towns = new ArrayList<Town>();
	public String code;

	public District() {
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
	 * Exposes altShape rather than shape.
	 */
	@Override
	public Grid getShape() {
		return altShape;
	}
	
	@Override
	public String getDisplayName() {
		// The display name is the name with a fixed suffix appended.
		return name + " járás";
	}

	@Override
	public String getCode() {
		return code;
	}

}
