/*
 * A place that carries a list of lat/lon points.
 */
package geo.atlas;

import geo.Point2;

import java.util.List;

public interface HasPoints {
	List<Point2> getPoints();
}
