/*
 * Opens a system screen for auto-start settings and reads whether the app may draw overlays.
 * openAutoStartSettings asks findAutoStartIntent, which walks a fixed list of explicit component
 * intents and keeps the first one the package manager can resolve. If none resolves, it builds a
 * fallback intent from a decrypted action and a URI ending in the package name. canDrawOverlay
 * runs queryPermissionState, which reads a state column from a content provider, then falls back
 * to a second provider and finally to Settings.canDrawOverlays. All component names, URIs,
 * selections and column names come from StringDecryptor.decrypt.
 */
package app.autostart.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;

import app.resources.ids.StringDecryptor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PermissionHelper {

    @SuppressLint("WrongConstant")
    public static boolean canResolveIntent(Context context, Intent intent){
        // Only activities are queried, so an intent counts as usable when at least one activity on
        // this device matches it.
        List<ResolveInfo> info = context.getPackageManager().queryIntentActivities(intent, 4096);
        return info.size() > 0;
    }

    /**
     * Order matters, because findAutoStartIntent takes the first resolvable entry. The first two
     * intents also carry the package name as an extra, while the last four only name a component.
     */
    private static List<Intent> buildAutoStartIntents(Context context){
        List<Intent> intents = new ArrayList<>();
        Intent packageExtraIntent = new Intent();
        packageExtraIntent.putExtra(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), context.getPackageName());
        packageExtraIntent.setComponent(new ComponentName(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        intents.add(packageExtraIntent);
        Intent packageExtraIntent2 = new Intent();
        packageExtraIntent2.putExtra(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), context.getPackageName());
        packageExtraIntent2.setComponent(new ComponentName(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        intents.add(packageExtraIntent2);
        Intent componentIntent = new Intent();
        componentIntent.setComponent(new ComponentName(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        intents.add(componentIntent);
        Intent componentIntent2 = new Intent();
        componentIntent2.setComponent(new ComponentName(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        intents.add(componentIntent2);
        Intent componentIntent3 = new Intent();
        componentIntent3.setComponent(new ComponentName(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        intents.add(componentIntent3);
        Intent componentIntent4 = new Intent();
        componentIntent4.setComponent(new ComponentName(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        intents.add(componentIntent4);
        return intents;
    }

    // Returns 0 when the permission is granted
    private static int queryPermissionState(Context context){
        if (context == null){
            throw new IllegalArgumentException(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        }
        String packageName = context.getPackageName();
        int readState;
        Uri uri = Uri.parse(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        String selection = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
        String[] selectorValues = new String[]{packageName};
        Cursor cursor = context.getContentResolver().query(uri, null, selection, selectorValues, null);
        if (cursor != null){
            int columnState;
            String columnName;
            cursor.getColumnNames();
            if (cursor.moveToFirst()){
                columnName = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
                columnState = cursor.getColumnIndex(columnName);
                // The cursor is closed on both branches, before returning or before falling back.
                readState = cursor.getInt(columnState);
                cursor.close();
            }else{
                cursor.close();
                readState = queryOverlayState(context);
            }
        }else{
            readState = queryOverlayState(context);
        }

        return readState;
    }

    // Falls back to the system overlay permission when no provider answers
    private static int queryOverlayState(Context context){
        String appPackage = context.getPackageName();
        Uri uri = Uri.parse(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        String selection = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
        String[] selectVals = new String[]{appPackage};
        Cursor cursor = context.getContentResolver().query(uri, null, selection, selectVals, null);
        if (cursor != null){
            if (cursor.moveToFirst()){
                String columnName = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
                int columnIndex = cursor.getColumnIndex(columnName);
                int state = cursor.getInt(columnIndex);
                cursor.close();
                return state;
            }
            cursor.close();
            return 1;
        }
        return !Settings.canDrawOverlays(context) ? 1 : 0;
    }

    /**
     * buildAutoStartIntents always adds entries, so the empty check is only a guard. The method
     * returns null when no entry resolves.
     */
    private static Intent findAutoStartIntent(Context context){
        List<Intent> intents  = buildAutoStartIntents(context);

        if (intents.isEmpty()){
            return null;
        }

        Intent foundIntent = null;
        Iterator<Intent> iterator = intents.iterator();
        while (iterator.hasNext()){
            Intent intent  = iterator.next();
            if (PermissionHelper.canResolveIntent(context, intent)){
                foundIntent = intent;
                break;
            }
        }
        return foundIntent;
    }

    /**
     * Starts the found intent for a result under the caller's request code. With no intent found,
     * it builds one from a decrypted action and a data URI made by appending the package name,
     * e.g. the decrypted prefix followed by com.example.app. Any exception from starting either
     * intent is caught and dropped, so nothing propagates to the caller.
     */
    public static void openAutoStartSettings(Activity activity, int code) throws ActivityNotFoundException{
        Intent intent = PermissionHelper.findAutoStartIntent(activity);
        try{
            if (intent != null){
                activity.startActivityForResult(intent, code);
            }else{
                String action = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
                String dataString = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
                String packageName = activity.getPackageName();
                Uri data = Uri.parse(dataString + packageName);
                Intent intent2 = new Intent(action, data);
                activity.startActivityForResult(intent2, code);
            }
        }catch (Exception ex){

        }
    }

    /**
     * True only when the source that answered reports 0. Any other value, including a fallback 1,
     * reads as not allowed.
     */
    public static boolean canDrawOverlay(Context context){
        int state = queryPermissionState(context);
        return state == 0;
    }

}
