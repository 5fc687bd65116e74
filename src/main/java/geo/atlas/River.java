/*
 * A river with two outlines, a length, an order and a navigable flag. The loader fills points and
 * code only for navigable rivers.
 */
package geo.atlas;

import app.map.grid.Grid;
import geo.Point2;

import java.util.List;

public class River implements HasPoints, ShapedPlace {
	public int id;
	public String name;
	public int order;
	public Grid shape;
	public Grid altShape;
	public List<Point2> points;
	public int length;
	public boolean navigable;
	public String code;

	public River() {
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
		// Exposes altShape, the outline read from the file name with 2 appended.
		return altShape;
	}

	@Override
	public List<Point2> getPoints() {
		return points;
	}

	@Override
	public String getCode() {
		return code;
	}

	public boolean isNavigable() {
		return navigable;
	}

}
