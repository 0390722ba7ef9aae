/*
 * Reports whether a package is installed by asking the package manager for its info; a missing
 * package throws NameNotFoundException, which is read as false.
 */
package app.core.base.tracking;

import android.content.Context;
import android.content.pm.PackageManager;

class PackageUtils {

    static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
