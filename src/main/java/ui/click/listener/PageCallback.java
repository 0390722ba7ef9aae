/*
 * Callback for a chosen page position and, separately, for completion.
 */
package ui.click.listener;

public interface PageCallback {
    void selectPage(int position);

    void onComplete();
}
