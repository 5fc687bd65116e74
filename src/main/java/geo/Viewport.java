/*
 * Maps latitude and longitude linearly onto a width by height pixel area covering a BoundingBox,
 * with north at y 0 and west at x 0, and maps pixels back. setBounds recomputes scale in pixels
 * per kilometre, and since the constructor and every bounds change go through it, bounds and scale
 * stay in step.
 */
package geo;

public class Viewport
{
    private final int width, height;

    private BoundingBox bounds;
    private float scale; // in pixels/km

    public Viewport(int width, int height, BoundingBox bounds)
    {
        this.width = width;
        this.height = height;
        setBounds(bounds);
    }

    public Viewport(Viewport viewport)
    {
        this(viewport.width, viewport.height, new BoundingBox(viewport.bounds));
    }

    public float lonToXExact(float lon)
    {
        float lonFraction = (lon - bounds.west) / (bounds.east - bounds.west);
        // The cast truncates, so even the exact form returns whole pixels: width 800 over 10
        // degrees puts a point 2.5 degrees east of west at 200.
        return (int) (width * lonFraction);
    }

    public int pointToX(Point2 point)
    {
        return lonToX(point.lon);
    }

    public BoundingBox getBounds()
    {
        return bounds;
    }

    public void setBounds(BoundingBox bounds)
    {
        this.bounds = bounds;
        // Measures the north-south span along the east edge; equal north and south make the scale
        // infinite.
        scale = height / GeoUtils.haversineKm(bounds.north, bounds.east, bounds.south, bounds.east);
    }

    public float latToYExact(float lat)
    {
        float latFraction = (bounds.north - lat) / (bounds.north - bounds.south);
        return (int) (height * latFraction);
    }

    public int getWidth()
    {
        return width;
    }

    public int pointToY(Point2 point)
    {
        return latToY(point.lat);
    }

    public int getHeight()
    {
        return height;
    }

    public int lonToX(float lon)
    {
        return (int) lonToXExact(lon);
    }

    public float getScale()
    {
        return scale;
    }

    public int latToY(float lat)
    {
        return (int) latToYExact(lat);
    }

    public float xToLon(float x)
    {
        return bounds.west + (bounds.east - bounds.west) * (x / width);
    }

    public float yToLat(float y)
    {
        // y 0 gives north and y height gives south.
        return bounds.south + (bounds.north - bounds.south) * ((height - y) / height);
    }

    public float scaleToPixels(float km)
    {
        return scale * km;
    }

    public int roundedScale(float km)
    {
        return Math.round(scaleToPixels(km));
    }
}
