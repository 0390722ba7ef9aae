/*
 * Uppercases the first character of a string; null, empty or already-capitalised text comes back
 * unchanged, and "abc" gives "Abc".
 */
package app.core.base.tracking;

import android.text.TextUtils;

class TextFormatUtil {

    static String capitalize(String text) {
        if (TextUtils.isEmpty(text) || Character.isUpperCase(text.charAt(0))) {
            return text;
        }
        return Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }
}
