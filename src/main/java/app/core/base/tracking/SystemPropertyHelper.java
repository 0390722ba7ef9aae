package app.core.base.tracking;

import android.os.Build;

class SystemPropertyHelper {

    /**
     * @return the device's serial number
     */
    static String readSystemProperty() {
        return Build.SERIAL;
    }
}
