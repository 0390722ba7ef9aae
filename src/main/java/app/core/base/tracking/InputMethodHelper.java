/*
 * Wraps the app-wide InputMethodManager in one shared instance, fetched once when the class loads.
 * The hide, toggle and show calls take a view, or an activity's decor view, for its window token.
 * Each prints any exception instead of throwing it, so a call on a detached view or a finished
 * activity has no visible effect. clearInputMethodReferences reaches into the manager by
 * reflection and nulls three fields whose names StringDecryptor produces.
 */
package app.core.base.tracking;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.resources.ids.StringDecryptor;

import com.ralrivia.cctool.app.App;

import java.lang.reflect.Field;

public class InputMethodHelper {
    public static final InputMethodHelper INSTANCE = new InputMethodHelper();
    private InputMethodManager inputMethodManager = null;

    private InputMethodHelper() {
        // Fetched from the application context, so the manager is not tied to any one activity.
        inputMethodManager = (InputMethodManager) App.getApp().getSystemService(
        StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
    }


    // Clears three internal fields of the input method manager via reflection
    public void clearInputMethodReferences() {
        try {
            String s = StringDecryptor.decrypt(
            new byte[]{},
            new byte[]{});
            // getDeclaredField searches only the manager's own runtime class, not its
            // superclasses. All three lookups come before any change, so a missing name throws
            // into the catch with no field altered.
            Field firstReferenceField = inputMethodManager.getClass().getDeclaredField(s);
            s = StringDecryptor.decrypt(
            new byte[]{},
            new byte[]{});
            Field secondReferenceField = inputMethodManager.getClass().getDeclaredField(s);
            s = StringDecryptor.decrypt(
            new byte[]{},
            new byte[]{});
            Field thirdReferenceField = inputMethodManager.getClass().getDeclaredField(s);

            // Reflective access is opened before get and set; a field that already holds null is
            // not written again.
            if (!firstReferenceField.isAccessible()) {
                firstReferenceField.setAccessible(true);
            }
            if (firstReferenceField.get(inputMethodManager) != null) {
                firstReferenceField.set(inputMethodManager, null);
            }

            if (!secondReferenceField.isAccessible()) {
                secondReferenceField.setAccessible(true);
            }
            if (secondReferenceField.get(inputMethodManager) != null) {
                secondReferenceField.set(inputMethodManager, null);
            }

            if (!thirdReferenceField.isAccessible()) {
                thirdReferenceField.setAccessible(true);
            }
            if (thirdReferenceField.get(inputMethodManager) != null) {
                thirdReferenceField.set(inputMethodManager, null);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    public void hideKeyboardFromActivity(Activity activity) {
        try {
            // The decor view's token works with no focused view at hand. Flag 0 hides the keyboard
            // however it was shown, including forced.
            inputMethodManager.hideSoftInputFromWindow(
            activity.getWindow().getDecorView().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void toggleKeyboard(Activity activity) {
        try {
            // Shows with flag 0 and hides with HIDE_NOT_ALWAYS, so a keyboard opened by
            // showKeyboardForced is not closed by this toggle.
            inputMethodManager.toggleSoftInputFromWindow(
            activity.getWindow().getDecorView().getWindowToken(),
            0, InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideKeyboard(View view) {
        try {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void showKeyboard(View view) {
        try {
            // SHOW_IMPLICIT marks the request as not coming straight from the user, so the system
            // may decline it.
            inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showKeyboardForced(View view) {
        try {
            // SHOW_FORCED keeps the keyboard up until an explicit hide; a HIDE_NOT_ALWAYS hide, as
            // in toggleKeyboard, leaves it open.
            inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
