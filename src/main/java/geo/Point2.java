/*
 * A mutable latitude, longitude pair that Viewport maps to screen coordinates.
 */
package geo;

public class Point2
{
    public float lat;
    public float lon;

    public Point2(float lat, float lon)
    {
        this.lat = lat;
        this.lon = lon;
    }
}
