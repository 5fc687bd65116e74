/*
 * A landscape region with one outline, an order value, a code and the peaks inside it.
 */
package geo.atlas;

import app.map.grid.Grid;
import geo.Point2;

import java.util.ArrayList;
import java.util.List;

public class Region implements ShapedPlace {
	public int id;
	public String name;
	public int order;
	public Grid shape;
	public String code;
	public List<Point2> points = null;
	public List<Peak> peaks = new ArrayList<Peak>();

	public Region() {
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getDisplayName() {
		return getName();
	}

	@Override
	public Grid getShape() {
		// Returns the single shape; Region has no alternate outline.
		return shape;
	}

	public boolean hasId() {
		// A freshly constructed Region has id 0, so this is true only once a nonzero id is set.
		return id != 0;
	}

	@Override
	public String getCode() {
		return code;
	}

}
