/*
 * Builds a lookup table of packed RGB colours, filled in order by addColor and addGradient and
 * then padded by fillRemaining, and offers static helpers that brighten or darken a packed colour.
 */
package app.map.elevation;

public abstract class ColorTable {
	private int count = 0;
	/**
	 * Holds 8900 entries; adding a colour past that throws ArrayIndexOutOfBoundsException.
	 */
	private final int[] colors = new int[8900];

	public static int shade(int color, int shade) {
		// Adds the same offset to each channel and clamps it, so shade -65 on a red of 50 gives 0.
		int red = clamp(extractRed(color) + shade);
		int green = clamp(extractGreen(color) + shade);
		int blue = clamp(extractBlue(color) + shade);

		return packRgb(red, green, blue);
	}

	public static int clamp(int value) {
		if (value < 0) {
			return 0;
		}
		if (value > 255) {
			return 255;
		}

		return value;
	}

	private static int packRgb(int red, int green, int blue) {
		return (red << 16) + (green << 8) + blue;
	}

	private static int extractRed(int color) {
		return color >> 16 & 0xFF;
	}

	private static int extractGreen(int color) {
		return color >> 8 & 0xFF;
	}

	private static int extractBlue(int color) {
		return color & 0xFF;
	}

	public int colorAt(int index) {
		return this.colors[index];
	}

	/**
	 * Needs at least one added colour; every slot from count on copies the last one.
	 */
	public void fillRemaining() {
		for (int i = this.count; i < this.colors.length; i++) {
			this.colors[i] = this.colors[(this.count - 1)];
		}
		this.count = this.colors.length;
	}

	public void addColor(int red, int green, int blue) {
		this.colors[this.count] = packRgb(red, green, blue);
		this.count += 1;
	}

	public void addGradient(int steps, int red, int green, int blue, boolean interpolate) {
		// The gradient starts from whatever colour was added last.
		int startColor = this.colors[(this.count - 1)];
		float startRed = extractRed(startColor);
		float startGreen = extractGreen(startColor);
		float startBlue = extractBlue(startColor);

		for (int index = 0; index < steps; index++)
			if (interpolate) {
				// t runs from 0 to (steps-1)/steps, so the first step repeats the previous colour
				// and the target is never reached; from red 112 to 154 over 50 steps, index 25
				// gives 112 + 0.5 * 42 = 133.
				float t = (float) index / steps;
				int currentRed = (int) (startRed + t * (red - startRed));
				int currentGreen = (int) (startGreen + t * (green - startGreen));
				int currentBlue = (int) (startBlue + t * (blue - startBlue));

				addColor(currentRed, currentGreen, currentBlue);
			} else {
				addColor(red, green, blue);
			}
	}
}
