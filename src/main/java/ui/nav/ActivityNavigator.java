package ui.nav;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ralrivia.cctool.activity.BaseActivity;

import app.resources.ids.StringDecryptor;

/**
 * Starts an activity that hosts the given fragment: BaseActivity reads the fragment's class name
 * from the extras (under the key it reads) and shows it.
 */
public class ActivityNavigator {

    public static void startActivity(Context context, Class<?> fragmentClass, Intent intent) {
        if (intent.getComponent() == null) {
            intent.setClass(context, BaseActivity.class);
        }
        intent.putExtra(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), fragmentClass.getName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
