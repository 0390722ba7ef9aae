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
     * False when the activity the request was made for is finishing, so nobody is left to show the
     * answer; callers then drop the request. A request without an activity is always alive.
     */
    public boolean isContextAlive() {
        return !(context instanceof Activity && ((Activity) context).isFinishing());
    }
}
