package common.util;

import android.graphics.Color;

import java.util.Random;

public final class ColorUtils {

    private static Random random = new Random(System.currentTimeMillis());

    /**
     * Adjust value (brightness) of the given color in HSV space.
     *
     * @param delta change of value - it is added to the original value
     * @return adjusted color
     */
    public static int adjustValue(int color, float delta) {
        // Saturation is left unchanged; delta goes to the value channel and is clamped to 0-1 by
        // adjustHsv.
        return adjustHsv(color, 0, delta);
    }

    /**
     * Change saturation and value of the given color. Result is a valid color,
     * therefore any value greater than 1 or less than 0 is corrected into the
     * range 0-1.
     *
     * @param deltaS saturation is increased with this value
     * @param deltaV value is increased with this value
     * @return adjusted color
     */
    public static int adjustHsv(int color, float deltaS, float deltaV) {
        float[] hsv = new float[3];
        // colorToHSV fills hue (0-360), saturation and value (both 0-1); only indices 1 and 2 are
        // changed below.
        Color.colorToHSV(color, hsv);
        hsv[1] += deltaS;
        // Clamped so the result stays a valid color, e.g. saturation 0.8 + 0.3 = 1.1 becomes 1.
        if (hsv[1] < 0) {
            hsv[1] = 0;
        } else if (hsv[1] > 1) {
            hsv[1] = 1;
        }
        hsv[2] += deltaV;
        if (hsv[2] < 0) {
            hsv[2] = 0;
        } else if (hsv[2] > 1) {
            hsv[2] = 1;
        }
        return Color.HSVToColor(hsv);
    }

    /**
     * Get the new color which has the given alpha value, but has same rgb values
     * as the original one.
     */
    public static int withAlpha(int color, int value) {
        // Only the low 8 bits of value survive the shift: 0x80 gives alpha 128, and 256 gives
        // alpha 0.
        return (color & 0x00FFFFFF) | (value << 24);
    }

    /**
     * Scale brightness of a given color by using a scale factor.
     * @param color original color
     * @param factor scale factor
     * @return modified color
     */
    public static int scaleBrightness(int color, float factor) {

        // Channels are truncated and capped only at 255, e.g. red 200 * 1.5 = 300 becomes 255;
        // alpha is kept as is.
        int r = Math.min (255, (int) (Color.red (color) * factor));
        int g = Math.min (255, (int) (Color.green (color) * factor));
        int b = Math.min (255, (int) (Color.blue (color) * factor));
        int alpha = Color.alpha(color);

        return Color.argb(alpha, r, g, b);
    }
}
