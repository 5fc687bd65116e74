/*
 * Reads and writes game settings in the app's default SharedPreferences through one shared
 * instance, taking keys either directly or from string resources. getInstance must be called
 * before any other method, because it stores the context every lookup uses. Writes commit
 * synchronously, and the rate-dialog and game-count helpers build on the plain int and boolean
 * accessors.
 */
package privotro.gui.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.map.style.BaseStyle;

import privotro.gui.android.R;

/**
 * Custom Preference Manager for the game settings
 */

public class AppPreferences {

    /** The singleton instance*/
    private static AppPreferences instance = new AppPreferences();

    private Context context;

    private AppPreferences() {
    }

    public static AppPreferences getInstance(Context context) {
        // Keeps the application context rather than the caller's, so a passed Activity is not
        // retained; each call overwrites it on the shared instance.
        instance.context = context.getApplicationContext();
        return instance;
    }

    private SharedPreferences getPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public int getInt(String key, int defaultValue) {
        return getPrefs().getInt(key, defaultValue);
    }

    public BaseStyle getLookAndFeel() {
        // Falls back to the modern look's value; LookAndFeelRegistry must be initialised first,
        // and it returns null for a stored value it does not hold.
        String currentLookAndFeel = getStringByRes(R.string.mapLookAndFeelKey,
                context.getResources().getString(R.string.modernLookAndFeelPrefValue));
        return LookAndFeelRegistry.getLookAndFeel(currentLookAndFeel);
    }

    public String getStringByRes(int resourceId, String defaultValue) {
        String key = context.getResources().getString(resourceId);
        return getStringPref(key, defaultValue);
    }

    /*
     * Setting getters
     */

    public String getStringPref(String key, String defaultValue) {
        return getPrefs().getString(key, defaultValue);
    }

    public boolean getBoolByRes(int resourceId, boolean defaultValue) {
        String key = context.getResources().getString(resourceId);
        return getBool(key, defaultValue);
    }

    public boolean getBool(String key, boolean defaultValue) {
        return getPrefs().getBoolean(key, defaultValue);
    }

    /*
     * Setting setters
     */
    public void incrementGameCount() {
        int count = getGameCount();
        putInt("numberOfGames", count + 1);
    }

    public void putInt(String key, int value) {
        // commit writes synchronously and its success result is ignored.
        getPrefs().edit().putInt(key, value).commit();
    }

    public void putBool(String key, boolean value) {
        getPrefs().edit().putBoolean(key, value).commit();
    }

    public int getGameCount() {
        return getInt("numberOfGames", 0);
    }

    /**
     * Returns the stored flag and then sets it true, so the first call ever gives false and every
     * later call gives true.
     */
    public boolean shouldShowRateDialog() {
        boolean value  = getBool("rateAppDialog", false);
        putBool("rateAppDialog", true);
        return value;
    }

    public void markAppRated() {
        putBool("appRated", true);
    }

    public boolean arePersonalizedAdsEnabled() {
        return getBoolByRes(R.string.enablePersonalizedAdsKey, false);
    }
}
