/*
 * Callbacks carrying a view and its x, y coordinates, one for each move and one on release.
 */
package app.floating.tool.listener;

import android.view.View;

public interface FloatingMoveListener {
    void onMove(View view, int x, int y);

    void onRelease(View view, int x, int y);
}
