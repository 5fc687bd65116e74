/*
 * Switches a view to a software layer on platforms that support layer types.
 */
package common.util;

import android.os.Build;
import android.view.View;

public class ViewUtils {

    public static void useSoftwareLayer(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }
}
