package app.autostart.settings;

import android.os.Build;

import app.core.base.tracking.RomUtils;

/**
 * The two ROM families that have their own share target (see ShareHelper), told by the maker
 * name against RomUtils' first two ROM types.
 */
public class RomChecker {

    public static boolean isPrimaryRom() {
        return RomUtils.romTypeFirst.equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isSecondaryRom() {
        return RomUtils.romTypeSecond.equalsIgnoreCase(Build.MANUFACTURER);
    }
}
