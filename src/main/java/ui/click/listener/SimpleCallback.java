/*
 * Callback with a single no-argument method, for an event that carries no data.
 */
package ui.click.listener;

public interface SimpleCallback {
    void onEvent();
}
