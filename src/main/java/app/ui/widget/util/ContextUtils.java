package app.ui.widget.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class ContextUtils {

    /**
     * @return the activity behind a wrapped context, or the innermost context when there is none
     */
    public static Context unwrap(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper
                && ((ContextWrapper) context).getBaseContext() != null) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context;
    }

    /**
     * @return true when the context's activity is finishing or gone, so nothing may be shown in it
     */
    public static boolean isDestroyed(Context context) {
        Context unwrapped = unwrap(context);
        if (unwrapped instanceof Activity) {
            Activity activity = (Activity) unwrapped;
            return activity.isFinishing() || activity.isDestroyed();
        }
        return false;
    }
}
