/*
 * One-method callback whose enterPip takes no arguments and returns nothing.
 */
package app.floating.tool.listener;

public interface FloatingGiftListener {
    void enterPip();
}
