/*
 * A read-only view of a shape as numbered rings of latitude and longitude points, with a
 * containment test.
 */
package app.map.grid;

public interface Grid {
	boolean containsPoint(float lat, float lon);

	int pointCount(int ring);

	int ringCount();

	float pointLat(int ring, int point);

	float pointLon(int ring, int point);
}
