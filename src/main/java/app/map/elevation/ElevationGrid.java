/*
 * Holds a rectangular grid of 16-bit elevation samples, two bytes each with the high byte first
 * and row 0 at the top, and converts between grid columns or rows and longitude or latitude using
 * a spacing given in arc seconds.
 */
package app.map.elevation;

public class ElevationGrid {
    public float leftLon;
    public float bottomLat;
    public float secondsPerColumn = 3.0F;
    public float secondsPerRow = 3.0F;
    public final int width;
    public final int height;
    public final byte[] data;

    public ElevationGrid(int width, int height, boolean allocateData) {
        this(width, height, allocateData ? new byte[height * width * 2] : null);
    }

    public ElevationGrid(int width, int height, byte[] data) {
        // A null array is accepted; otherwise its length must be exactly two bytes per sample.
        if ((data != null) && (data.length != width * height * 2)) {
            throw new IllegalArgumentException();
        }
        this.width = width;
        this.height = height;
        this.data = data;
    }

    public float topLat() {
        // Row 0 is the northern edge: the grid spans height-1 row steps above bottomLat, and
        // dividing by 3600 turns seconds into degrees.
        return this.bottomLat + (this.height - 1) * this.secondsPerRow / 3600.0F;
    }

    public float columnToLon(float column) {
        return this.leftLon + column * this.secondsPerColumn / 3600.0F;
    }

    /**
     * Out-of-range coordinates are clamped to the nearest edge sample, so the neighbours of border
     * pixels read the border itself.
     */
    public int sample(int x, int y) {
        if (x < 0)
            x = 0;
        else if (x > this.width - 1)
            x = this.width - 1;
        if (y < 0)
            y = 0;
        else if (y > this.height - 1)
            y = this.height - 1;
        int index = (y * this.width + x) * 2;
        int high = this.data[index];
        int low = this.data[(index + 1)];
        // The high byte keeps its sign and the low byte is made unsigned, so a high byte of -1 and
        // a low byte of 0xF0 give -256 + 240 = -16.
        return high * 256 + (low < 0 ? low + 256 : low);
    }

    public float rowToLat(float row) {
        return topLat() - row * this.secondsPerRow / 3600.0F;
    }

    public float lonToColumn(float lon) {
        return (lon - this.leftLon) / this.secondsPerColumn * 3600.0F;
    }

    public float latToRow(float lat) {
        return (topLat() - lat) / this.secondsPerRow * 3600.0F;
    }

    @Override
    public String toString() {
        return "width: " + this.width + " height: " + this.height + " xsecs: " + this.secondsPerColumn + " ysecs: "
                + this.secondsPerRow + " leftLon: " + this.leftLon + " bottomLat: " + this.bottomLat;
    }
}
