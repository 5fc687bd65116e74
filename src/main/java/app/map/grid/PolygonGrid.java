package app.map.grid;

import geo.BoundingBox;

import java.util.ArrayList;
import java.util.List;

public class PolygonGrid implements Grid {
	/**
	 * Each ring is a flat array of interleaved x,y pairs, so its point count is the array length /
	 * 2.
	 */
	List<float[]> rings = new ArrayList<float[]>();
	BoundingBox bounds;

	public boolean containsPoint(float lon, float lat) {
		return bounds.contains(lon, lat);
	}

	/**
	 * The padding widens the box on every side. This must run before containsPoint, which
	 * dereferences bounds.
	 */
	void computeBounds(float padX, float padY) {
		float west = 90.0F;
		float east = -90.0F;
		float north = -180.0F;
		float south = 180.0F;
		for (int ring = 0; ring < ringCount(); ring++) {
			for (int point = 0; point < pointCount(ring); point++) {
				float lon = pointX(ring, point);
				if (lon > east) {
					east = lon;
				}
				if (lon < west) {
					west = lon;
				}
				float lat = pointY(ring, point);
				if (lat > north) {
					north = lat;
				}
				if (lat < south) {
					south = lat;
				}
			}
		}

		this.bounds = new BoundingBox(east + padX, west - padX, south - padY, north + padY);
	}

	public float[] firstRing() {
		return this.rings.get(0);
	}

	public int pointCount(int ring) {
		return this.rings.get(ring).length / 2;
	}

	public int ringCount() {
		return this.rings.size();
	}

	public float pointX(int ring, int point) {
		return this.rings.get(ring)[(point * 2 + 0)];
	}

	public float pointY(int ring, int point) {
		return this.rings.get(ring)[(point * 2 + 1)];
	}
}
