/*
 * Holds fixed tables of label width and height, and of scale factors, for small, medium and large
 * groups, each keyed by the integers 1 to 5 and filled by static blocks when the class loads. A
 * key outside 1 to 5 returns null, and the int constants beside each group give level and scale
 * bounds that the maps themselves do not use.
 */
package app.selection;

import java.util.HashMap;
import java.util.Map;

public class LabelSizes {
    /**
     * An immutable width, height pair; only code in this package can construct one.
     */
    public static class LabelSize {
        public final float width;
        public final float height;

        LabelSize(float width, float height) {
            this.width = width;
            this.height = height;
        }
    }

    public static final int smallLevelStart = 1;
    public static final int smallLevelEnd = 5;
    public static final int smallScaleStart = 1;
    public static final int smallScaleMid = 2;
    public static final int smallScaleEnd = 3;

    public static final Map<Integer, LabelSize> smallLabelSizes = new HashMap<>();
    public static final Map<Integer, Float> smallLabelScales = new HashMap<>();

    static {
        // Level 1 has zero height; from level 2 widths rise by 1, so level 3 is 2.5 wide and 1
        // high.
        smallLabelSizes.put(1, new LabelSize(1f, 0f));
        smallLabelSizes.put(2, new LabelSize(1.5f, 0.7f));
        smallLabelSizes.put(3, new LabelSize(2.5f, 1f));
        smallLabelSizes.put(4, new LabelSize(3.5f, 1.2f));
        smallLabelSizes.put(5, new LabelSize(4.5f, 1.5f));

        smallLabelScales.put(1, 1f);
        smallLabelScales.put(2, 1.5f);
        smallLabelScales.put(3, 2f);
        smallLabelScales.put(4, 2.5f);
        smallLabelScales.put(5, 3f);
    }

    public static final int mediumLevelStart = 1;
    public static final int mediumLevelEnd = 3;
    /**
     * The medium scale range starts at 0, a key absent from mediumLabelScales.
     */
    public static final int mediumScaleStart = 0;
    public static final int mediumScaleMid = 2;
    public static final int mediumScaleEnd = 3;

    public static final Map<Integer, LabelSize> mediumLabelSizes = new HashMap<>();
    public static final Map<Integer, Float> mediumLabelScales = new HashMap<>();

    static {
        mediumLabelSizes.put(1, new LabelSize(1f, 1f));
        mediumLabelSizes.put(2, new LabelSize(1.5f, 1.2f));
        mediumLabelSizes.put(3, new LabelSize(2f, 1.3f));
        mediumLabelSizes.put(4, new LabelSize(2.375f, 1.4f));
        mediumLabelSizes.put(5, new LabelSize(2.75f, 1.5f));

        mediumLabelScales.put(1, 0.8f);
        mediumLabelScales.put(2, 1.4f);
        mediumLabelScales.put(3, 1.9f);
        mediumLabelScales.put(4, 2.4f);
        mediumLabelScales.put(5, 2.9f);
    }

    public static final int largeLevelStart = 1;
    public static final int largeLevelEnd = 3;
    public static final int largeLevelMax = 4;
    public static final int largeScaleMid = 2;

    /**
     * There is no large scale map, and widths do not rise with the key: key 3 is 2.8 wide, key 4
     * only 2.
     */
    public static final Map<Integer, LabelSize> largeLabelSizes = new HashMap<>();

    static {
        largeLabelSizes.put(1, new LabelSize(1.4f, 1.6f));
        largeLabelSizes.put(2, new LabelSize(2f, 1.5f));
        largeLabelSizes.put(3, new LabelSize(2.8f, 1.5f));
        largeLabelSizes.put(4, new LabelSize(2f, 1.5f));
        largeLabelSizes.put(5, new LabelSize(2.5f, 1.5f));
    }
}
