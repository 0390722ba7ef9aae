/*
 * Reports device connectivity, such as network type, proxy settings, VPN interfaces, APN ids and
 * radio generation, and keeps a persisted data-state flag in the default SharedPreferences. Static
 * helpers take a Context or use java.net directly, while instance methods rely on the
 * ConnectivityManager and TelephonyManager fetched once in the private constructor of the lazily
 * created singleton. syncDataState derives the flag from isConnected and getActiveNetworkType and
 * stores it via saveDataSwitch, which triggers any listeners added with
 * registerPreferenceListener. APN lookups query a content provider whose URI and column names are
 * read by reflection through getStaticField. Field initializers call App.getApp(), so the
 * application object must exist before the first getInstance call.
 */
package app.core.base.tracking;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import app.resources.ids.StringDecryptor;

import com.ralrivia.cctool.app.App;

import java.lang.reflect.Field;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;

public class NetworkHelper {
    /**
     * The preference key that saveDataSwitch writes the data state under.
     */
    public static final String PREF_PROXY_KEY = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    public static final int TYPE_NONE = 0;

    public static final int TYPE_WIFI = 1;
    public static final int TYPE_MOBILE = 2;
    /**
     * The value syncDataState stores while connected; 0 is stored when not connected.
     */
    public static final int DATA_STATE_ON = 1;
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile NetworkHelper instance = null;
    /**
     * Field initializers run before the constructor body, so preferences can already use
     * application here.
     */
    private Application application = App.getApp();
    private ConnectivityManager connectivityManager = null;
    private SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.application);
    private TelephonyManager telephonyManager = null;

    private NetworkHelper() {
        this.connectivityManager = (ConnectivityManager) this.application.getSystemService(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        this.telephonyManager = (TelephonyManager) this.application.getSystemService(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
    }

    public static boolean hasVpnInterface() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces != null) {
                for (NetworkInterface intf : Collections.list(interfaces)) {
                    // An interface matches only when it is up, has at least one address, and its
                    // name equals one of two runtime-decoded names; any exception while
                    // enumerating ends in false.
                    if (intf.isUp() && intf.getInterfaceAddresses().size() != 0 && (StringDecryptor.decrypt(new byte[]{}, new byte[]{}).equals(intf.getName()) || StringDecryptor.decrypt(new byte[]{}, new byte[]{}).equals(intf.getName()))) {
                        return true;
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return false;
    }


    public static NetworkHelper getInstance() {
        if (instance == null) {
            synchronized (NetworkHelper.class) {
                if (instance == null) {
                    instance = new NetworkHelper();
                }
            }
        }
        return instance;
    }

    public static Uri getApnUri() throws ClassNotFoundException, SecurityException, IllegalArgumentException, NoSuchFieldException, IllegalAccessException, InstantiationException {
        // The class and field names are resolved at runtime, and the result is cast, so a field of
        // another type fails with ClassCastException.
        return (Uri) getStaticField(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
    }

    public static String getApnNameColumn() throws SecurityException, IllegalArgumentException, NoSuchFieldException, IllegalAccessException, ClassNotFoundException, InstantiationException {
        return (String) getStaticField(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
    }

    public static String getApnIdColumn() throws SecurityException, IllegalArgumentException, NoSuchFieldException, IllegalAccessException, ClassNotFoundException, InstantiationException {
        return (String) getStaticField(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
    }

    public static int getWifiIpAddress(Context context) {
        try {
            // Any exception, for example a null service or a missing connection info, maps to 0.
            return ((WifiManager) context.getSystemService(StringDecryptor.decrypt(new byte[]{}, new byte[]{}))).getConnectionInfo().getIpAddress();
        } catch (Exception e) {
            return 0;
        }
    }

    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        if (manager == null) {
            // A missing manager, no active network, or an unavailable active network all yield
            // TYPE_NONE.
            return TYPE_NONE;
        }

        NetworkInfo activeInfo = manager.getActiveNetworkInfo();
        if (activeInfo == null) {
            return TYPE_NONE;
        }

        if (!activeInfo.isAvailable()) {
            return TYPE_NONE;
        }
        NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // do/while(false) lets the null checks break out and fall through to TYPE_MOBILE.
        do {
            if (wifiInfo == null) {
                break;
            }
            NetworkInfo.State state = wifiInfo.getState();
            if (state == null) {
                break;
            }
            if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
                return TYPE_WIFI;
            }
        } while (false);
        // Any available network that is not Wi-Fi in the CONNECTED or CONNECTING state is reported
        // as mobile; for example, Wi-Fi DISCONNECTED with an active cellular link gives 2.
        return TYPE_MOBILE;
    }

    public static Object getStaticField(String className, String fieldName) throws SecurityException, NoSuchFieldException, IllegalArgumentException, IllegalAccessException, ClassNotFoundException, InstantiationException {
        Field f = Class.forName(className).getDeclaredField(fieldName);
        // A null receiver works only for static fields; an instance field throws
        // NullPointerException, and a non-public field throws IllegalAccessException because
        // setAccessible is never called.
        return f.get(null);
    }

    // Always returns -1; the comparisons against the extra info have no effect on the result.
    public int getApnState() {
        NetworkInfo activeNetInfo = this.connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.isConnectedOrConnecting()) {
            String extraInfo = activeNetInfo.getExtraInfo();
            if (extraInfo != null && !extraInfo.equals(StringDecryptor.decrypt(new byte[]{}, new byte[]{})) && !extraInfo.equals(StringDecryptor.decrypt(new byte[]{}, new byte[]{})) && !extraInfo.equals(StringDecryptor.decrypt(new byte[]{}, new byte[]{})) && !extraInfo.equals(StringDecryptor.decrypt(new byte[]{}, new byte[]{})) && !extraInfo.equals(StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
                extraInfo.equals(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            }
        }
        return -1;
    }

    public boolean isOnline() {
        if (isConnected()) {
            return true;
        }
        return isConnected();
    }

    /**
     * Listeners hear changes to any key in the default preferences, not only PREF_PROXY_KEY.
     * SharedPreferences keeps only a weak reference to each listener, so the caller must hold on
     * to it.
     */
    public void registerPreferenceListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        this.preferences.registerOnSharedPreferenceChangeListener(listener);
    }

    public int getActiveNetworkType() {
        NetworkInfo activeNetInfo = this.connectivityManager.getActiveNetworkInfo();
        // -1 means there is no active network or it is neither connected nor connecting; otherwise
        // the result is a ConnectivityManager TYPE_ constant.
        if (activeNetInfo == null || !activeNetInfo.isConnectedOrConnecting()) {
            return -1;
        }
        return activeNetInfo.getType();
    }

    public boolean isProxyEnabled(Context context) {
        String proxyAddress;
        int proxyPort;
        // From API 14 the host and port come from JVM system properties; if the port value is not
        // an integer, parseInt throws NumberFormatException to the caller.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            proxyAddress = System.getProperty(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            String portstr = System.getProperty(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            if (portstr == null) {
                portstr = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
            }
            proxyPort = Integer.parseInt(portstr);
        } else {
            proxyAddress = Proxy.getHost(context);
            proxyPort = Proxy.getPort(context);
        }
        // A proxy counts as enabled only when both a host and a port are known; for example, host
        // set with port -1 gives false.
        return (TextUtils.isEmpty(proxyAddress) || proxyPort == -1) ? false : true;
    }

    public void unregisterPreferenceListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        this.preferences.unregisterOnSharedPreferenceChangeListener(listener);
    }

    public String getCurrentApnId() {
        NetworkInfo netInfo = this.connectivityManager.getActiveNetworkInfo();
        // The first pass returns the id of the first APN row whose upper-cased name contains the
        // upper-cased extra info. Any exception in that pass, whether from reflection or the
        // cursor, returns null at once and skips the second query.
        if (netInfo != null) {
            try {
                String extraInfo = netInfo.getExtraInfo();
                if (extraInfo != null) {
                    Cursor cursor = this.application.getContentResolver().query(getApnUri(), null, null, null, null);
                    try {
                        if (cursor.moveToFirst()) {
                            do {
                                String curApn = cursor.getString(cursor.getColumnIndex(getApnNameColumn())).toUpperCase();
                                String curApnId = cursor.getString(cursor.getColumnIndex(getApnIdColumn()));
                                if (curApn.contains(extraInfo.toUpperCase())) {
                                    return curApnId;
                                }
                            } while (cursor.moveToNext());
                        }
                    } finally {
                        // finally closes the cursor even when the loop returns a match early.
                        cursor.close();
                    }
                }
            } catch (Exception e) {
                return null;
            }
        }
        // This is reached when there is no active network, the extra info is null, or no row
        // matched; it returns the id column of the first row of a fixed URI.
        Uri packageUri = Uri.parse(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        Cursor cursor2 = this.application.getContentResolver().query(packageUri, null, null, null, null);
        if (cursor2 != null && cursor2.moveToFirst()) {
            try {
                return cursor2.getString(cursor2.getColumnIndex(getApnIdColumn()));
            } catch (Exception e2) {
                return null;
            } finally {
                cursor2.close();
            }
        } else {
            if (cursor2 != null) {
                cursor2.close();
            }
            return null;
        }
    }

    public boolean isMobileDataConnected() {
        NetworkInfo[] networkInfos;
        if (this.connectivityManager != null && (networkInfos = this.connectivityManager.getAllNetworkInfo()) != null) {
            for (int i = 0; i < networkInfos.length; i++) {
                // Each network's type name is compared with a runtime-decoded name, and the first
                // one that is also connected returns true.
                if (networkInfos[i].getTypeName().equals(StringDecryptor.decrypt(new byte[]{}, new byte[]{})) && networkInfos[i].isConnected()) {
                    return true;
                }
            }
        }
        return false;
    }

    public void saveDataSwitch(int state) {
        // apply() updates the in-memory value and notifies listeners at once, then writes to disk
        // asynchronously.
        this.preferences.edit().putInt(PREF_PROXY_KEY, state).apply();
    }

    public boolean isHighSpeedNetwork() {
        int networktype;
        // The permission is checked first, so getNetworkType is not called without it. Only the
        // listed 3G and LTE-era types count as high speed; for example EDGE, GPRS or any unlisted
        // type gives false.
        if (ContextCompat.checkSelfPermission(App.getApp(), StringDecryptor.decrypt(new byte[]{}, new byte[]{})) != PackageManager.PERMISSION_GRANTED || !((networktype = this.telephonyManager.getNetworkType()) == TelephonyManager.NETWORK_TYPE_UMTS || networktype == TelephonyManager.NETWORK_TYPE_EVDO_0 || networktype == TelephonyManager.NETWORK_TYPE_EVDO_A || networktype == TelephonyManager.NETWORK_TYPE_HSDPA || networktype == TelephonyManager.NETWORK_TYPE_HSUPA || networktype == TelephonyManager.NETWORK_TYPE_HSPA || networktype == TelephonyManager.NETWORK_TYPE_EVDO_B || networktype == TelephonyManager.NETWORK_TYPE_LTE || networktype == TelephonyManager.NETWORK_TYPE_EHRPD || networktype == TelephonyManager.NETWORK_TYPE_HSPAP)) {
            return false;
        }
        return true;
    }

    public int syncDataState() {
        int currentState;
        // Each connected branch yields DATA_STATE_ON; only the disconnected case yields 0. The
        // value is saved before it is returned, so registered listeners fire during this call.
        if (isConnected()) {
            int curType = getActiveNetworkType();
            if (curType == ConnectivityManager.TYPE_WIFI) {
                currentState = DATA_STATE_ON;
            } else if (curType == ConnectivityManager.TYPE_MOBILE && isHighSpeedNetwork()) {
                currentState = DATA_STATE_ON;
            } else {
                currentState = DATA_STATE_ON;
            }
        } else {
            currentState = 0;
        }
        saveDataSwitch(currentState);
        return currentState;
    }

    public String getCurrentExtraInfo() {
        NetworkInfo netInfo = this.connectivityManager.getActiveNetworkInfo();
        if (netInfo == null || !netInfo.isConnectedOrConnecting()) {
            // When disconnected, the result is a fixed runtime-decoded string; when connected, it
            // can still be null if the network reports no extra info.
            return StringDecryptor.decrypt(new byte[]{}, new byte[]{});
        }
        return netInfo.getExtraInfo();
    }

    public boolean isConnected() {
        NetworkInfo netInfo = this.connectivityManager.getActiveNetworkInfo();
        // This is stricter than isConnectedOrConnecting used elsewhere: a network that is still
        // connecting counts as not connected here but still gives a type in getActiveNetworkType.
        return netInfo != null && netInfo.isConnected();
    }
}
