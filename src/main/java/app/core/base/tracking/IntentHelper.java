/*
 * Two helpers that hand work to the system: one places text on the clipboard, the other opens a
 * URL in whichever app handles viewing it.
 */
package app.core.base.tracking;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ralrivia.danke.R;

public class IntentHelper {

    /**
     * @param showToast whether to tell the user with the default toast; callers that show their
     *                  own message pass false
     */
    public static void copyTextToClipboard(Context context, String text, boolean showToast) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The text also serves as the clip's label.
        clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
        if (showToast) {
            ToastManager.getInstance().showShort(context.getString(R.string.toast_copied));
        }
    }

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a context that is not an activity requires a new task,
        // otherwise startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
