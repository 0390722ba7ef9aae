/*
 * Returns a new empty map: an ArrayMap from KitKat on, where android.util.ArrayMap exists, and a
 * HashMap on older releases.
 */
package app.core.base.tracking;

import android.os.Build;
import android.util.ArrayMap;

import java.util.HashMap;
import java.util.Map;

public class MapUtils
{
    public static <K, V> Map<K, V> newMap()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            return new ArrayMap<>();
        }
        else {
            return new HashMap<>();
        }
    }
}
