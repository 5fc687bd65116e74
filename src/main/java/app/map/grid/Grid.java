package app.map.grid;

/**
 * Points are addressed by ring index, then by point index within that ring.
 */
public interface Grid {
	boolean containsPoint(float lon, float lat);

	int pointCount(int ring);

	int ringCount();

	float pointX(int ring, int point);

	float pointY(int ring, int point);
}
