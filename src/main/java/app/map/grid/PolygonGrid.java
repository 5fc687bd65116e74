/*
 * Stores a shape as a list of rings, each a flat float array of alternating latitude and
 * longitude. It keeps a padded bounding box, which must be computed before containsPoint is used.
 */
package app.map.grid;

import geo.BoundingBox;

import java.util.ArrayList;
import java.util.List;

public class PolygonGrid implements Grid {
	List<float[]> rings = new ArrayList<float[]>();
	BoundingBox bounds;

	/**
	 * Tests only the padded bounding box, not the ring outlines.
	 */
	public boolean containsPoint(float lat, float lon) {
		return bounds.contains(lat, lon);
	}

	/**
	 * padX widens the latitude range and padY the longitude range; with no points the box stays
	 * inverted, with north below south.
	 */
	void computeBounds(float padX, float padY) {
		float south = 90.0F;
		float north = -90.0F;
		float east = -180.0F;
		float west = 180.0F;
		for (int ring = 0; ring < ringCount(); ring++) {
			for (int point = 0; point < pointCount(ring); point++) {
				float lat = pointLat(ring, point);
				if (lat > north) {
					north = lat;
				}
				if (lat < south) {
					south = lat;
				}
				float lon = pointLon(ring, point);
				if (lon > east) {
					east = lon;
				}
				if (lon < west) {
					west = lon;
				}
			}
		}

		this.bounds = new BoundingBox(north + padX, south - padX, west - padY, east + padY);
	}

	/**
	 * Throws IndexOutOfBoundsException when there are no rings.
	 */
	public float[] firstRing() {
		return this.rings.get(0);
	}

	public int pointCount(int ring) {
		return this.rings.get(ring).length / 2;
	}

	public int ringCount() {
		return this.rings.size();
	}

	public float pointLat(int ring, int point) {
		return this.rings.get(ring)[(point * 2 + 0)];
	}

	public float pointLon(int ring, int point) {
		return this.rings.get(ring)[(point * 2 + 1)];
	}
}
