/*
 * Stores a latitude-longitude rectangle as four final edges, with a copy constructor, an inclusive
 * containment test and a readable string form.
 */
package geo;

/*
Bounding boxes are best thought of as values, not as ordinary objects.
 */
public class BoundingBox
{
    public final float north, south;
    public final float west, east;

    public BoundingBox(float north, float south, float west, float east)
    {
        this.north = north;
        this.south = south;
        this.west = west;
        this.east = east;
    }

    public BoundingBox(BoundingBox box)
    {
        this(box.north, box.south, box.west, box.east);
    }

    /**
     * Inclusive on all four edges; when west is greater than east, no longitude passes, so such a
     * box contains no point.
     */
    public boolean contains(float lat, float lon)
    {
        return lat <= north && lat >= south && lon >= west && lon <= east;
    }

    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("N: ");
        sb.append(north);
        sb.append("| W: ");
        sb.append(west);
        sb.append("| S: ");
        sb.append(south);
        sb.append("| E: ");
        sb.append(east);
        return sb.toString();
    }
}
