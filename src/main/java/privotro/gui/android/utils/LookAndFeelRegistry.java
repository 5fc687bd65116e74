/*
 * Maps look-and-feel preference values, read from string resources, to style objects. initialize
 * fills the map once, and getLookAndFeel returns null for an unknown key or before initialize has
 * run.
 */
package privotro.gui.android.utils;

import android.content.Context;

import app.map.elevation.TerrainColors;
import app.map.elevation.WaterColors;
import app.map.style.BaseStyle;
import app.map.style.DarkStyle;
import app.map.style.LightStyle;

import java.util.HashMap;
import java.util.Map;

import privotro.gui.android.R;

/**
 * Registry for the available look and feels
 *
 */
public class LookAndFeelRegistry {

    private static Context appContext;

    private static final Map<String, BaseStyle> registry = new HashMap<String, BaseStyle>();

    public static BaseStyle getLookAndFeel(String key) {
        return registry.get(key);
    }

    public static void initialize(Context context) {
        appContext = context;
        // Only the first call registers, so repeated initialize calls keep the same style
        // instances.
        if (registry.isEmpty()) {
            register(context, R.string.modernLookAndFeelPrefValue,
                    new DarkStyle(new TerrainColors()));
            register(context, R.string.retroLookAndFeelPrefValue,
                    new DarkStyle(new WaterColors()));
            register(context, R.string.blackAndWhiteLookAndFeelPrefValue,
                    new LightStyle());
        }
    }

    private static void register(Context context, int resourceId, BaseStyle lookAndFeel) {
        // The key is the resource's string value, the same value AppPreferences stores and looks
        // up.
        registry.put(context.getString(resourceId), lookAndFeel);
    }
}
