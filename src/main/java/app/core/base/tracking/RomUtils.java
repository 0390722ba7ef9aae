/*
 * Works out once which system build variant the device runs, then caches the answer. isRom reads a
 * fixed series of system properties through a shell command. The first property that returns a
 * non-empty value sets both the cached type and the version. If none does, it falls back to the
 * build display string and then to the manufacturer. Every public isRomType* helper and getter
 * goes through isRom, so the first call runs up to five commands and later calls only compare the
 * cached type. The labels and property keys are decrypted once, when the class loads.
 */
package app.core.base.tracking;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import app.resources.ids.StringDecryptor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class RomUtils {
    private static final String romMarker;
    /**
     * Keys of the system properties isRom reads. They are declared with the fifth before the
     * fourth, but isRom reads the fourth before the fifth.
     */
    private static final String propKeyFirst;
    private static final String propKeySecond;
    private static final String propKeyThird;
    private static final String propKeyFifth;
    private static final String propKeyFourth;

    /**
     * Labels that isRom can store in romType; callers compare against these.
     */
    public static final String romTypeFallback;
    public static final String romTypeFifth;
    public static final String romTypeExtra;
    public static final String romTypeThird;
    public static final String romTypeFourth;
    public static final String romTypeFirst;
    public static final String romTypeSecond;

    /**
     * Holds null until the first isRom call fills it, and keeps the result for the life of the
     * process.
     */
    private static String romType = null;
    /**
     * Depending on which branch isRom takes, this holds the matched property's output, the display
     * string or a decrypted constant.
     */
    private static String romVersion = null;

    public static String getRomVersion(){
        // The empty argument only triggers detection; the boolean result is thrown away.
        if (romVersion == null) isRom("");
        return romVersion;
    }

    public static boolean isManufacturerMatch(){
        String manufacturer = android.os.Build.MANUFACTURER;
        // Compares the manufacturer, ignoring case, with two decrypted names. It reads Build
        // directly, so it runs no commands and does not touch the cache.
        return StringDecryptor.decrypt(new byte[]{},new byte[]{}).equalsIgnoreCase(manufacturer)||StringDecryptor.decrypt(new byte[]{},new byte[]{}).equalsIgnoreCase(manufacturer);
    }

    public static boolean isRomTypeFallback(){
        return isRom(romTypeFallback);
    }

    public static boolean isRomTypeFourth(){
        return isRom(romTypeFourth);
    }

    public static boolean isRomTypeFifth(){
        return isRom(romTypeFifth);
    }

    public static boolean isRomTypeSecond(){
        return isRom(romTypeSecond);
    }

    private static boolean hasRomVersionPattern(){
        String display = android.os.Build.DISPLAY;
        if (!TextUtils.isEmpty(display) && display.contains(StringDecryptor.decrypt(new byte[]{},new byte[]{}))) {
            for (String part : display.split(" ")) {
                if (part.matches(StringDecryptor.decrypt(new byte[]{},new byte[]{}))) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    public static boolean isRom(String type) {
        // Once the type is cached, every call is a plain string comparison. A null type gives
        // false.
        if (romType != null) {
            return romType.equals(type);
        }
        // Each condition assigns romVersion as it tests it, so after the chain romVersion holds
        // the output of the first property that answered. A null from execCommand, returned when
        // reading fails, counts as empty, and the next key is tried.
        if (!TextUtils.isEmpty(romVersion = getSystemProperty(propKeyFirst))) {
            romType = romTypeFirst;
        } else if (!TextUtils.isEmpty(romVersion = getSystemProperty(propKeySecond))) {
            romType = romTypeSecond;
        } else if (!TextUtils.isEmpty(romVersion = getSystemProperty(propKeyThird))) {
            romType = romTypeThird;
        } else if (!TextUtils.isEmpty(romVersion = getSystemProperty(propKeyFourth))) {
            romType = romTypeFourth;
        } else if (!TextUtils.isEmpty(romVersion = getSystemProperty(propKeyFifth))) {
            romType = romTypeFifth;
        } else {
            // No property answered, so the display string is upper-cased and searched for the
            // fallback label. On a hit, the whole display string becomes the version.
            romVersion =  android.os.Build.DISPLAY;
            if (romVersion.toUpperCase().contains(romTypeFallback)) {
                romType = romTypeFallback;
            } else {
                romVersion = StringDecryptor.decrypt(new byte[]{},new byte[]{});
                // Last resort: the type becomes the upper-cased manufacturer, so getRomType can
                // return a value that matches none of the public labels.
                romType= android.os.Build.MANUFACTURER.toUpperCase();
            }
        }
        return romType.equals(type);
    }

    public static boolean isRomTypeThird() {
        return isRom(romTypeThird);
    }

    private static void setStatusBarDarkMode(Activity activity, boolean dark) {
        View decorView = activity.getWindow().getDecorView();
        if (dark) {
            // light status bar (dark icons), layout behind the status bar
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            // layout behind the status bar, stable layout
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    public static boolean isRomTypeFirst() {
        return isRom(romTypeFirst);
    }

    public static boolean isRomTypeExtra() {
        // True when the cached type equals either the extra label or a second decrypted label.
        return isRom(romTypeExtra) || isRom(StringDecryptor.decrypt(new byte[]{},new byte[]{}));
    }

    public static String getRomType() {
        if (romType == null) {
            isRom("");
        }
        return romType;
    }

    public static String getSystemProperty(String propName) {
        // Builds the command by appending the property name to a decrypted command prefix.
        return execCommand(StringDecryptor.decrypt(new byte[]{},new byte[]{})+propName);
    }

    /**
     * Runs the command and returns its output, or null when reading it fails.
     */
    public static String execCommand(String command) {
        // A "\n" is appended after every line, so output lines "a" and "b" give "a\nb\n".
        StringBuffer stringBuffer = new StringBuffer();
        BufferedReader bufferedReader = null;
        try {
            Process process = Runtime.getRuntime().exec(command);
            // The code blocks until the process exits, and only then reads its standard output.
            process.waitFor();
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()), 8192);
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                stringBuffer.append(readLine);
                stringBuffer.append("\n");
            }
            bufferedReader.close();
            process.destroy();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (InterruptedException e) {
            // If the wait is interrupted, nothing has been read yet, so the method returns an
            // empty string rather than null.
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return stringBuffer.toString();
    }

    static {
        // Runs when the class loads, before any static method can read these fields.
        romMarker = StringDecryptor.decrypt(new byte[]{},new byte[]{});
        romTypeFirst = StringDecryptor.decrypt(new byte[]{},new byte[]{});
        romTypeSecond = StringDecryptor.decrypt(new byte[]{},new byte[]{});
        romTypeFallback = StringDecryptor.decrypt(new byte[]{},new byte[]{});
        romTypeThird = StringDecryptor.decrypt(new byte[]{},new byte[]{});
        romTypeFifth = StringDecryptor.decrypt(new byte[]{},new byte[]{});
        romTypeFourth = StringDecryptor.decrypt(new byte[]{},new byte[]{});
        romTypeExtra = StringDecryptor.decrypt(new byte[]{},new byte[]{});
        propKeyFirst = StringDecryptor.decrypt(new byte[]{},new byte[]{});
        propKeySecond = StringDecryptor.decrypt(new byte[]{},new byte[]{});
        propKeyThird = StringDecryptor.decrypt(new byte[]{},new byte[]{});
        propKeyFifth = StringDecryptor.decrypt(new byte[]{},new byte[]{});
        propKeyFourth = StringDecryptor.decrypt(new byte[]{},new byte[]{});
    }
}
