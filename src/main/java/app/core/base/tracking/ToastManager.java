/*
 * One shared instance shows short toasts through the application context, so callers pass only the
 * text and no context of their own.
 */
package app.core.base.tracking;

import android.widget.Toast;

import com.ralrivia.cctool.app.App;

public class ToastManager {
    private static final ToastManager instance = new ToastManager();

    public static ToastManager getInstance() {
        return instance;
    }

    public void showShort(String text) {
        Toast.makeText(App.getApp(), text, Toast.LENGTH_SHORT).show();
    }
}
