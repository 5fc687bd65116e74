package geo;

/**
 * Distance and point-in-polygon helpers that work in plain planar coordinates.
 */
public class GeoMath {
    /**
     * Computes the distance from the line segment (x1, y1)–(x2, y2) to the point (x, y).
     */
    public static float distanceToSegment(int x, int y, int x1, int y1, int x2, int y2) {
        int x21 = x2 - x1;
        int y21 = y2 - y1;
        int px = x - x1;
        int py = y - y1;
        int dot = px * x21 + py * y21;
        int lengthSquared = (x21 * x21 + y21 * y21);
        // param is where the point projects onto the segment, as a fraction of its length. A
        // zero-length segment gets -1, so its start point is used. For (0,0)-(10,0) and point
        // (5,3): dot 50, length squared 100, param 0.5, nearest (5,0), distance 3.
        float param = (lengthSquared != 0) ? (float) dot / lengthSquared : -1;
        float nearestX, nearestY;

        // Clamping param to 0..1 keeps the nearest point on the segment, not on the line through
        // it.
        if (param < 0) {
            nearestX = x1;
            nearestY = y1;
        } else if (param > 1) {
            nearestX = x2;
            nearestY = y2;
        } else {
            nearestX = x1 + param * x21;
            nearestY = y1 + param * y21;
        }

        float dx = x - nearestX;
        float dy = y - nearestY;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Even-odd ray test: vertices are y, x pairs, so length / 2 of them, and any odd trailing
     * value is ignored.
     */
    public static boolean isInsidePolygon(float x, float y, float[] vertices) {
        boolean inside = false;
        int vertexCount = vertices.length / 2;
        // j starts at the last vertex, so the closing edge from last back to first is tested too.
        for (int i = 0, j = vertexCount - 1; i < vertexCount; j = i++) {
            // Get the coordinates of the current vertex (stored as y, x pairs)
            float vertexY = vertices[i * 2];
            float vertexX = vertices[i * 2 + 1];

            // Get the coordinates of the previous vertex
            float previousY = vertices[j * 2];
            float previousX = vertices[j * 2 + 1];

            // If the ray starting from the point intersects with the segment
            // defined by the current and previous vertex, toggle the result
            if (((vertexY > y) != (previousY > y)) &&
                // Check that the crossing lies beyond the point
                (x < (previousX - vertexX) * (y - vertexY) / (previousY - vertexY) + vertexX)) {
                inside = !inside;
            }
        }

        // Return the result
        return inside;
    }
}
