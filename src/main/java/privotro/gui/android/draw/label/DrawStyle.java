/*
 * Marker draw styles for drawMarker; drawMarkerWithState chooses NORMAL or GUESSED.
 */
package privotro.gui.android.draw.label;

public enum DrawStyle {
    NORMAL, GUESSED, SELECTED;
}
