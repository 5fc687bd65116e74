/*
 * A place that also exposes an outline grid.
 */
package geo.atlas;

import app.map.grid.Grid;

public interface ShapedPlace extends Place {
	Grid getShape();
}
