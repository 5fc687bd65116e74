/*
 * Measures the pixel bounds of a capital letter A as drawn with the given paint.
 */
package common.util;

import android.graphics.Paint;
import android.graphics.Rect;

public class TextBoundsUtils {

    public static Rect measureCapitalBounds(Paint paint) {
        Rect result = new Rect();
        paint.getTextBounds("A", 0, 1, result);
        return result;
    }
}
