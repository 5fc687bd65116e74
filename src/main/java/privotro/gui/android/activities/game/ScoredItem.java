/*
 * Holds one item's answer and correctness, and classifies a list of answers by how many name a
 * given item.
 */
package privotro.gui.android.activities.game;

import scale.Rounding;

import java.util.List;

public class ScoredItem extends Scorable {

    public enum FoundState {ALL_FOUND, SOME_FOUND, NOBODY_FOUND}

    public final int itemId;
    public final boolean correct;
    public final int value;

    public ScoredItem(int itemId, boolean value) {
        this.itemId = itemId;
        this.correct = value;
        // The correct flag converted by Rounding.booleanToInt; this is what getValue returns.
        this.value = Rounding.booleanToInt(value);
    }

    /**
     * Counts entries whose itemId equals id, returning null at the first non-ScoredItem. An empty
     * list gives NOBODY_FOUND. Example: ids [3, 3, 5] with id 3 counts 2 of 3, so SOME_FOUND.
     */
    public static FoundState getFoundState(List<Scorable> items, int id) {

        int count = 0;

        for (int i = 0; i < items.size(); i++) {
            Scorable scorable = items.get(i);

            if (scorable instanceof ScoredItem) {
                if (((ScoredItem) scorable).itemId == id) {
                    count++;
                }
            } else
                return null;
        }

        if (count == 0) {
            return FoundState.NOBODY_FOUND;
        }

        if (count == items.size()) {
            return FoundState.ALL_FOUND;
        } else {
            return FoundState.SOME_FOUND;
        }
    }

    @Override
    public int getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "id=" + itemId;
    }
}
