package app.core.base.tracking;

import android.text.TextUtils;

class TextFormatUtil {

    static String capitalize(String s) {
        if (TextUtils.isEmpty(s) || Character.isUpperCase(s.charAt(0))) {
            return s;
        }
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }
}
