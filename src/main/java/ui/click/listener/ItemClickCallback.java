/*
 * Callback for a click on an item, passing its view, position and data.
 */
package ui.click.listener;

import android.view.View;

public interface ItemClickCallback<T> {
    void onItemClick(View view, int position, T data);
}
