/*
 * Names four label corners and gives each one a fixed list of the positions that may share its
 * area, filled once when the enum is initialized.
 */
package app.selection;

import java.util.ArrayList;
import java.util.List;

public enum LabelPosition {

    BOTTOMRIGHT, BOTTOMLEFT, TOPRIGHT, TOPLEFT;

    private final List<LabelPosition> possibleAdjacentLabels = new ArrayList<>();

    private void linkNeighbors(LabelPosition neighbor, LabelPosition diagonal) {
        possibleAdjacentLabels.add(this);
        possibleAdjacentLabels.add(neighbor);
        possibleAdjacentLabels.add(diagonal);
    }

    /**
     * Returns the mutable list itself: three entries with this constant first, e.g. BOTTOMRIGHT
     * gives BOTTOMRIGHT, BOTTOMLEFT, TOPRIGHT, each differing from it on one side only.
     */
    public List<LabelPosition> getNeighbors() {
        return possibleAdjacentLabels;
    }

    static {
        // Link neighbors with their possible adjacent labels
        BOTTOMRIGHT.linkNeighbors(BOTTOMLEFT, TOPRIGHT);
        BOTTOMLEFT.linkNeighbors(BOTTOMRIGHT, TOPLEFT);
        TOPRIGHT.linkNeighbors(TOPLEFT, BOTTOMRIGHT);
        TOPLEFT.linkNeighbors(TOPRIGHT, BOTTOMLEFT);
    }
}
