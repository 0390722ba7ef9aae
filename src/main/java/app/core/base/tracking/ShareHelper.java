/*
 * Opens a URL through a system chooser. When RomChecker identifies the device and a matching
 * package is installed, the intent is steered toward that package. The steps run in order: pick
 * the package, drop it if the intent cannot resolve with it, show a toast, then launch the chooser
 * 250 ms later. An ActivityNotFoundException raised along the way falls back to
 * IntentHelper.openUrl.
 */
package app.core.base.tracking;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ralrivia.cctool.app.App;

import app.resources.ids.StringDecryptor;
import app.autostart.settings.RomChecker;

public class ShareHelper {
    /**
     * These are candidate target packages; an empty package name below means no package is forced.
     */
    private static final String fallbackPackage = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    private static final String secondaryPackage = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    private static final String primaryPackage = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    private static final String tertiaryPackage = StringDecryptor.decrypt(new byte[]{}, new byte[]{});

    public static void shareUrl(final Context context, final String url) {
        try {
            // Pick a ROM-specific target package, if one is installed
            String packageName;
            // On the primary ROM only one package is tried. On the secondary ROM the secondary,
            // tertiary and fallback packages are tried in that order, and the first one installed
            // is kept.
            if (RomChecker.isPrimaryRom() || RomChecker.isSecondaryRom()) {
                if (RomChecker.isPrimaryRom()) {
                    packageName = primaryPackage;
                    if (!PackageUtils.isPackageInstalled(context, packageName)) {
                        packageName = "";
                    }
                } else if (RomChecker.isSecondaryRom()) {
                    packageName = secondaryPackage;
                    if (!PackageUtils.isPackageInstalled(context, packageName)) {
                        packageName = tertiaryPackage;
                        if (!PackageUtils.isPackageInstalled(context, packageName)) {
                            packageName = fallbackPackage;
                            if (!PackageUtils.isPackageInstalled(context, packageName)) {
                                packageName = "";
                            }
                        }
                    }
                } else {
                    packageName = "";
                }
            } else {
                packageName = "";
            }
            Intent intent = new Intent();
            intent.setAction(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            intent.setData(Uri.parse(url));
            // Only a non-empty name is set, since an empty package would match no activity.
            if ((RomChecker.isPrimaryRom() || RomChecker.isSecondaryRom()) && !TextUtils.isEmpty(packageName)) {
                intent.setPackage(packageName);
            }
            // The runnable reads intent only when it runs, so the package cleared below is already
            // reflected in the chooser.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    ToastManager.getInstance().showShort(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                    App.getApp().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent createChooser = Intent.createChooser(intent, StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                            // Needed because context may not be an Activity, and starting an
                            // activity from a non-Activity context requires a new task.
                            createChooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(createChooser);
                        }
                    }, 250);
                }
            };
            // If the chosen package cannot handle the intent, the restriction is dropped so that
            // any handler can appear in the chooser.
            if (intent.resolveActivity(context.getPackageManager()) == null) {
                intent.setPackage(null);
            }
            runnable.run();
        } catch (ActivityNotFoundException e) {
            IntentHelper.openUrl(context, url);
        }
    }
}
