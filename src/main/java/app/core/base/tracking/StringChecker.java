package app.core.base.tracking;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ralrivia.cctool.app.App;

public class StringChecker {

    /**
     * @return the installed package of that name, or null when there is none
     */
    public static PackageInfo getInstalledPackage(String packageName) {
        try {
            return App.getApp().getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Looks the name up among the installed packages.
     */
    public static PackageInfo find(String name) {
        return getInstalledPackage(name);
    }
}
