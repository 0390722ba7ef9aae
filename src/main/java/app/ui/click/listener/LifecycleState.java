package app.ui.click.listener;

/**
 * Where a screen is in its life: made, paused, or in front.
 */
public enum LifecycleState {
    CREATED, PAUSED, RESUMED
}
