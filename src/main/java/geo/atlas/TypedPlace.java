/*
 * A place with an outline grid, implemented by counties, districts and neighbors.
 */
package geo.atlas;

import app.map.grid.Grid;

public interface TypedPlace extends Place {
	Grid getShape();
}
