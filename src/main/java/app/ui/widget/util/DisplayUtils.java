/*
 * Converts between dp, sp and pixels and reports the screen size. All values come from display
 * metrics that are read once from the application context and cached in static fields.
 */
package app.ui.widget.util;

import android.content.Context;
import android.util.DisplayMetrics;

import com.ralrivia.cctool.app.App;

public class DisplayUtils {
    public static int cachedHeight;
    public static int cachedWidth;
    public static DisplayMetrics displayMetrics;
    public static Context context = App.getApp();

    public static int dpToPx(float val) {
        // Adding 0.5 before truncating rounds the result: at density 2.0, 10.3 dp gives 20.6 + 0.5
        // = 21.1, which becomes 21 px.
        return (int) (val * getDisplayMetrics().density + 0.5f);
    }

    public static int pxToDp(float val) {
        return (int) (val / getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenHeight() {
        // Zero means the height has not been read yet, and the first value read is kept for all
        // later calls.
        if (cachedHeight == 0) {
            cachedHeight = getDisplayMetrics().heightPixels;
        }
        return cachedHeight;
    }

    public static int getScreenWidth() {
        if (cachedWidth == 0) {
            cachedWidth = getDisplayMetrics().widthPixels;
        }
        return cachedWidth;
    }

    public static float pxToSp(float pxValue) {
        // sp uses scaledDensity, which includes the user's font scale, and the result is not
        // rounded.
        final float fontScale = getDisplayMetrics().scaledDensity;
        return pxValue / fontScale;
    }

    public static float spToPx(float spValue) {
        final float fontScale = getDisplayMetrics().scaledDensity;
        return spValue * fontScale;
    }

    public static DisplayMetrics getDisplayMetrics() {
        if (displayMetrics == null) {
            displayMetrics = context.getResources().getDisplayMetrics();
        }
        return displayMetrics;
    }
}
