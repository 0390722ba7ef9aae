/*
 * One callback, run when a window closes, that receives x and y coordinates.
 */
package app.floating.tool.listener;

public interface WindowCloseAction {
    void onClose(int x, int y);
}
