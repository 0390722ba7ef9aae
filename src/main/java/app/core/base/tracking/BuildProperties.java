/*
 * Loads a properties file under the Android system root directory, with a file name supplied by
 * StringDecryptor, and exposes lookups over it. Each load() call reads the file again, and nothing
 * is shared between instances. A missing or unreadable file surfaces as an IOException from
 * load().
 */
package app.core.base.tracking;

import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import app.resources.ids.StringDecryptor;

public class BuildProperties {
    private final Properties properties;

    private BuildProperties() throws IOException {
        this.properties = new Properties();
        FileInputStream in = new FileInputStream(new File(Environment.getRootDirectory(), StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        try {
            this.properties.load(in);
        } finally {
            // Runs even if parsing fails, so the file handle is released before the exception
            // propagates.
            StreamCloser.closeQuietly(in);
        }
    }

    public static boolean isAndroid11OrLater() {
        // Depends only on the running API level (R is API 30), not on the loaded file.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    public static BuildProperties load() throws IOException {
        return new BuildProperties();
    }

    /**
     * This and the other collection accessors return the Properties object's own backed views, so
     * changes made through them alter this instance.
     */
    public Collection<Object> values() {
        return this.properties.values();
    }

    public boolean isEmpty() {
        return this.properties.isEmpty();
    }

    public Enumeration<Object> keys() {
        return this.properties.keys();
    }

    public int size() {
        return this.properties.size();
    }

    /**
     * Returns null when the key is absent; getPropertyOrDefault returns the given default instead.
     */
    public String getProperty(String name) {
        return this.properties.getProperty(name);
    }

    public Set<Map.Entry<Object, Object>> entries() {
        return this.properties.entrySet();
    }

    public String getPropertyOrDefault(String name, String defaultValue) {
        return this.properties.getProperty(name, defaultValue);
    }

    public Set<Object> keySet() {
        return this.properties.keySet();
    }

    public boolean containsKey(Object key) {
        return this.properties.containsKey(key);
    }

    public boolean containsValue(Object value) {
        return this.properties.containsValue(value);
    }
}
