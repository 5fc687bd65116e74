package privotro.gui.android.draw;

import android.graphics.Canvas;

import privotro.gui.android.activities.game.Scorable;

import java.util.List;

/**
 * Draws one quiz item onto a canvas: fill and outline first, then the label, both chosen by
 * MarkerState.
 */
public interface Painter {

    /**
     * Fills and outlines the item according to its state and the scores so far
     * @param scored Scored items for the game so far, may be null
     * @param state The state of the item
     */
    void drawShape(Canvas canvas, List<Scorable> scored, MarkerState state, Boolean hitCorrect);

    /**
     * Draws the item's label if its state calls for it
     * @param state The state of the item
     */
    void drawLabel(Canvas canvas, MarkerState state, Boolean hitCorrect);

    /**
     * Sets whether the item is drawn highlighted
     */
    void setHighlighted(boolean highlighted);
}
