package privotro.gui.android.activities.game;

import app.selection.SelectionState;

public class IndexedItem extends Attempt {

    public final int index;

    public IndexedItem(SelectionState state, int index) {
        // Always passes 1 as the second Attempt argument; index is only stored here.
        super(state, 1);
        this.index = index;
    }
}
