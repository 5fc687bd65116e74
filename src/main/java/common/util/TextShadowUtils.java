/*
 * Sets text shadows on views, deriving blur radius and vertical offset from the view's text size
 * and capping the radius before it reaches the view.
 */
package common.util;

import android.widget.TextView;

public class TextShadowUtils {

    public static void setShadowLayer(TextView view, float radius, float dx, float dy,
            int color) {
        if (radius > 25) {  // radius is capped at 25
            radius = 25;
        }
        view.setShadowLayer(radius, dx, dy, color);
    }

    public static void applyShadow(TextView view, boolean down) {
        applyShadowWithColor(view, down, 0xFF000000);
    }

    public static void applyShadowWithColor(TextView view, boolean down, int color) {
        float textSize = view.getTextSize();
        // Example: text size 40 gives radius 4 and dy 4 when down, and radius 8 with dy 0
        // otherwise.
        float radius = down ? textSize * 0.1f : textSize * 0.2f;
        float dy = down ? textSize * 0.1f : 0;
        setShadowLayer(view, radius, 0, dy, color);
    }

}
