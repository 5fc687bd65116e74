/*
 * Buckets value / maxValue into levels 1 to 5: level 1 up to half of maxValue in integer division,
 * then cut-offs at 0.62, 0.75 and 0.9.
 */
package scale;

public class ZoomLevel {
    public static int zoomLevel(int value, int maxValue) {
        float ratio = (float)value / maxValue;
        if (value < maxValue / 2 + 1) {
            return 1;
        } else if (ratio < 0.62) {
            return 2;
        } else if (ratio < 0.75) {
            return 3;
        } else if (ratio < 0.9F) {
            return 4;
        } else {
            return 5;
        }
    }
}
