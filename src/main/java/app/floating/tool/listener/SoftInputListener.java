/*
 * Callbacks telling an implementer that the soft keyboard appeared or went away for a view.
 */
package app.floating.tool.listener;

import android.view.View;

public interface SoftInputListener {
    void onSoftShow(View view);

    void onSoftHide(View view);
}
