package geo;

import app.map.grid.Grid;
import app.map.grid.PolygonGrid;

public class GeoUtils {
    public static float kmToDegrees(float km) {
        // Divides by about 111.14 km per degree, so 222.3 km gives about 2 degrees.
        return (float) (km / 111.14256676699891);
    }

    public static float kmToLongitudeDegrees(float km, float lat) {
        // Longitude degrees widen as 1 / cos(lat): at 60 degrees one km spans twice as many
        // degrees, and near the poles the result grows without bound.
        return (float) (kmToDegrees(km) / Math.cos(lat * 0.017453292f));
    }

    public static float haversineKm(float lat1, float lon1, float lat2, float lon2) {
        double d = (float) (Math.pow(Math.sin((lat2 - lat1) * 0.017453292f / 2), 2) +
                Math.cos(lat1 * 0.017453292f) * Math.cos(lat2 * 0.017453292f) *
                Math.pow(Math.sin((lon2 - lon1) * 0.017453292f / 2), 2));
        // 6368 is used as the earth radius in km.
        return (float) (2 * Math.atan2(Math.sqrt(d), Math.sqrt(1 - d))) * 6368f;
    }

    /**
     * The ring holds latitude, longitude pairs, so the polygon test takes longitude as x. Only the
     * first ring is tested.
     */
    public static boolean isInsideShape(float lat, float lon, PolygonGrid shape) {
        if (!shape.containsPoint(lat, lon)) {
            return false;
        }
        return GeoMath.isInsidePolygon(lon, lat, shape.firstRing());
    }

    /**
     * ret[0] and ret[1] receive the screen coordinates of the end point of the nearest segment
     * within pixelRange.
     */
    public static float nearestEdgeDistance(float lat, float lon, Grid geometry, Viewport viewport, int pixelRange, int[] ret) {
        // Returns Float.MAX_VALUE, leaving ret untouched, when the point is outside or no segment
        // lies within pixelRange.
        if (!geometry.containsPoint(lat, lon)) {
            return Float.MAX_VALUE;
        }

        int screenX = viewport.lonToX(lon);
        int screenY = viewport.latToY(lat);
        float minDistance = Float.MAX_VALUE;

        // Check the point against the segments of each ring
        for (int i = 0; i < geometry.ringCount(); i++) {
            // Loop through the coordinates of the current ring
            int prevX = viewport.lonToX(geometry.pointLon(i,0));
            int prevY = viewport.latToY(geometry.pointLat(i,0));

            int resolution = geometry.pointCount(i);
            // Segments join consecutive points only. A ring gets a closing segment only if it
            // repeats its first point, and a one-point ring has none.
            for (int p = 1; p < resolution; p++) {
                int currX = viewport.lonToX(geometry.pointLon(i,p));
                int currY = viewport.latToY(geometry.pointLat(i,p));

                float distance = GeoMath.distanceToSegment(screenX, screenY, prevX, prevY, currX, currY);
                if (distance <= pixelRange && distance < minDistance) {
                    // ret receives the segment's end point, not the nearest point on it.
                    ret[0] = currX;
                    ret[1] = currY;
                    minDistance = distance;
                }
	            prevX = currX;
	            prevY = currY;
            }
        }
        return minDistance;
    }
}
