package common.util;

import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;
import java.util.regex.Pattern;

public class SystemUtils {


    /**
     * API 17+ asks the runtime; older versions count cpuN entries under sysfs instead.
     */
    public static int getCpuCount() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return Runtime.getRuntime().availableProcessors();
        }
        else {
            return countCpuCores();
        }
    }


    static public void logMemory(String tag) {
        // Any Throwable is swallowed, so logging never throws. gc runs first so "used" excludes
        // collectable garbage; figures are KiB, zero-padded to six digits.
        try {
            Runtime runtime = Runtime.getRuntime();
            runtime.gc();
            Log.i(tag, String.format(Locale.ENGLISH,
                    "used: %06d  free: %06d  total: %06d  max: %06d",
                    (runtime.totalMemory() - runtime.freeMemory()) / 1024,
                    runtime.freeMemory() / 1024, runtime.totalMemory() / 1024,
                    runtime.maxMemory() / 1024));
        } catch (Throwable ignored) {}
    }

    /**
     * Gets the number of cores available in this device, across all processors.
     * Requires: Ability to peruse the filesystem at "/sys/devices/system/cpu"
     * @return The number of cores, or 1 if failed to get result
     */
    private static int countCpuCores() {
        try {
            // Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");
            // Filter to only list the devices we care about
            File[] files = dir.listFiles(new CpuFileFilter());
            // A missing or unreadable directory makes listFiles return null, caught below as 1; no
            // matching entries returns 0.
            return files.length;
        } catch(Exception ex) {
            return 1;
        }
    }

    private static class CpuFileFilter implements FileFilter {
        @Override
        public boolean accept(File pathname) {
            // Whole-name match: cpu0 and cpu12 pass, cpufreq and cpuidle do not.
            if(Pattern.matches("cpu[0-9]+", pathname.getName())) {
                return true;
            }
            return false;
        }
    }
}
