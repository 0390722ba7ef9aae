/*
 * Shared state-set arrays for matching drawable states: enabled and pressed together, selected
 * alone, and an empty set that matches the default state.
 */
package app.ui.widget.util;

public class DrawableStates {
    public static final int[] STATE_ENABLED_PRESSED;
    public static final int[] STATE_SELECTED;
    public static final int[] EMPTY_STATE_SET;

    static {
        STATE_ENABLED_PRESSED = new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed};
        STATE_SELECTED = new int[]{android.R.attr.state_selected};
        EMPTY_STATE_SET = new int[0];
    }
}
