package app.net.task;

import android.app.Activity;
import android.content.Context;

/**
 * A request that runs on its own and reports to its listener.
 */
public abstract class RequestTask<T> {
    public Context context;
    public ResponseListener<T> listener;
    public boolean cancelled = false;
    public String tag;

    public abstract void execute();

    public void setContext(Context context) {
        this.context = context;
    }

    public void setListener(ResponseListener<T> listener) {
        this.listener = listener;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    /**
     * Callers drop the request when this is true: the activity it was made for is finishing, so
     * nobody is left to show the answer. A request without an activity always goes on.
     */
    public boolean isContextAlive() {
        return context instanceof Activity && ((Activity) context).isFinishing();
    }
}
