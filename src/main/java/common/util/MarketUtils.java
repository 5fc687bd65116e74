package common.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class MarketUtils {


    /**
     * Open the page of the application on Google Play.
     * @param context execution context
     * @param messageRes message shown when no browser takes the page
     */
    public static void openMarketPage(Context context, int messageRes) {
        // The market scheme is tried first; only if no activity handles it does the http page
        // open.
        String marketPrefix = "market://details?id=";
        String httpPrefix = "http://play.google.com/store/apps/details?id=";

        String packageName = context.getPackageName();

        Uri uri = Uri.parse(marketPrefix + packageName);
        Intent intent = new Intent (Intent.ACTION_VIEW, uri);
        // These flags are fixed for the market intent; the caller's message is shown only if the
        // http fallback fails too.
        intent.addFlags(
                Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            context.startActivity(intent);
        }
        catch (ActivityNotFoundException e) {
            uri = Uri.parse(httpPrefix + packageName);
            ActivityUtils.openUri (context, uri, messageRes);
        }
    }

    /**
     * Same as openMarketPage, but for any package; packageName is appended as is.
     */
    public static void openMarketPageForPackage(Context context, String packageName, int messageRes) {
        String marketPrefix = "market://details?id=";
        String httpPrefix = "http://play.google.com/store/apps/details?id=";
        Uri uri = Uri.parse(marketPrefix + packageName);
        Intent intent = new Intent (Intent.ACTION_VIEW, uri);
        intent.addFlags(
                Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            context.startActivity(intent);
        }
        catch (ActivityNotFoundException e) {
            uri = Uri.parse(httpPrefix + packageName);
            ActivityUtils.openUri (context, uri, messageRes);
        }
    }
}
