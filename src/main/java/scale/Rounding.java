/*
 * Small integer helpers; percentRemaining subtracts 1.5, rounds, floors at 0, and returns 100
 * minus that, or 0 above 100.
 */
package scale;

public class Rounding {
    public static int floorOffset(float i) {
        return Math.max(0, Math.round(i - 1.5f)); // Correct for floor using .5f without allowing negative numbers.
    }

    public static int booleanToInt(boolean trueFalse) {
        return trueFalse ? 1 : 0;
    }

    /**
     * Example: 10 gives floorOffset 9 and returns 91; 0 returns 100.
     */
    public static int percentRemaining(float percent) {
        return invertPercent(floorOffset(percent));
    }

    static int invertPercent(float percent) {
        if (percent > 100) return 0;
        return Math.round(100 - percent);
    }
}
