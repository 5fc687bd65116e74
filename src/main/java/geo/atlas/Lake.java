package geo.atlas;

import app.map.grid.Grid;

/**
 * A lake outline, named after its source file name.
 */
public class Lake {
	public String name;
	public Grid shape;

	public Lake() {
	}

}
