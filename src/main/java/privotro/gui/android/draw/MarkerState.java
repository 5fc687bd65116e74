/*
 * Display states that the painters switch on to pick colours, widths and whether to label.
 */
package privotro.gui.android.draw;

public enum MarkerState {
    UNSELECTED_POSSIBILITY,
    SELECTED_POSSIBILITY,
    MULTI_UNSELECTED_SOLUTION,
    MULTI_SELECTED_SOLUTION,
    MULTI_SOLUTION,
    SINGLE_SOLUTION;
}
