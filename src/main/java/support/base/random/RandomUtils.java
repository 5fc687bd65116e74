/*
 * Holds one Random instance shared by every caller in the process.
 */
package support.base.random;

import java.util.Random;

public class RandomUtils {
	private static final Random rng = new Random();

	public static Random getRNG() {
		return rng;
	}
}
