package privotro.gui.android.activities.game;

import app.selection.SelectionState;

public class IndexedItem extends Attempt {

    public final int workbookId;

    public IndexedItem(SelectionState state, int workbookId) {
        // A workbook game is always played by one player.
        super(state, 1);
        this.workbookId = workbookId;
    }
}
