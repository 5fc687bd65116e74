/*
 * A bordering area with two outlines. Only when polygon is set does the loader also fill a label
 * and a point list.
 */
package geo.atlas;

import app.map.grid.Grid;
import geo.Point2;

import java.util.List;

public class Neighbor implements TypedPlace, HasPoints {
	public int id;
	public String name;
	public boolean polygon;
	public String label;
	public Grid shape;
	public Grid altShape;
	public List<Point2> points;

	public Neighbor() {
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
		// Exposes altShape rather than shape.
		return altShape;
	}

	@Override
	public List<Point2> getPoints() {
		return points;
	}

	@Override
	public String getCode() {
		// The code is the label, which stays null for neighbors that are not polygons.
		return label;
	}

	public boolean isPolygon() {
		return polygon;
	}

}
