package privotro.gui.android.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Vibrator;

import common.util.ColorUtils;

import privotro.gui.android.R;

public class AppUtils {

    /**
     * Set in PrivoTroApplication.onCreate and null before that.
     */
    static Context context;

    /**
     * Example: grade 3.5 gives level 50, which is yellow. Exactly 4.5 maps to 100.
     */
    public static int colorForGrade(float grade) {
        int level;
        if (grade < 2) {
            level = 0;
        } else if (grade < 3) {
            level = 25;
        } else if (grade < 4) {
            level = 50;
        } else if (grade < 4.5f) {
            level = 75;
        } else {
            level = 100;
        }
        return colorForLevel(level);
    }

    /** Takes a score from 0 to 100 and converts it to an ARGB color */
    public static int colorForLevel(int score) {
        // Bands are 0, 1–25, 26–50, 51–75, and above. A negative value falls into the 1–25 colour.
        if (score == 0) {
            return 0xFFFF6060;
        } else if (score <= 25) {
            return 0xFFFFA040;
        } else if (score <= 50) {
            return 0xFFFFFF40;
        } else if (score <= 75) {
            return 0xFFA0FF60;
        } else {
            return 0xFF60FF60;
        }
    }

    /** Returns the version name of the installed app, or an empty string if it is unknown */
    public static String getAppVersion() {
        PackageInfo pinfo;
        try {
            // Uses the static context, so it must not be called before the application is created.
            pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    private static void vibrate(long duration) {
        // Check the preferences if the user allows vibration
        boolean vibrationEnabled = AppPreferences.getInstance(context).getBoolByRes(R.string.vibrationKey, true);
        if (vibrationEnabled) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(duration);
        }
    }

    /** Gives some haptic feedback */
    public static void vibrateFeedback(boolean correctAnswer) {
        if (correctAnswer) {
            vibrate(100);
        } else {
            vibrate(350);
        }
    }

    public static int brightColorForPlayer(int player) {
        return ColorUtils.scaleBrightness(colorForPlayer(player), 1.1f);
    }

    /**
     * Indices 0–3 have distinct colours and anything else is opaque black.
     */
    public static int colorForPlayer(int player) {
        switch (player) {
            case 0:
                return 0xFF00B8FF;
            case 1:
                return 0xFFFF4040;
            case 2:
                return 0xFF40FF40;
            case 3:
                return 0xFFFFFF40;
            default:
                return 0xFF000000;
        }
    }
}
