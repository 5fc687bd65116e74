package geo.atlas;

import app.map.grid.Grid;

/**
 * A road with a class, a code and two outlines read by the projected reader.
 */
public class Road implements ShapedPlace {
	public int id;
	public String name;
	public int roadClass;
	public Grid shape;
	public Grid altShape;
	public String code;

	public Road() {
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
		// Exposes altShape, not shape.
		return altShape;
	}

	@Override
	public String getCode() {
		return code;
	}

}
