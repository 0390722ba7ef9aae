/*
 * Keeps URL parts that are decrypted when the class is initialized and builds request URLs from
 * them. getApiUrl adds one decrypted segment to baseUrl, and getFullUrl adds another to that
 * result. baseUrl can be reassigned, and because every getter reads it on each call, a new value
 * changes all URLs built after the change.
 */
package app.network.api.model;

import app.resources.ids.StringDecryptor;

public class UrlConstants {

    public static final String pathPrefix  = StringDecryptor.decrypt(
            new byte[]{},
            new byte[]{});
    public static final String pathSuffix  = StringDecryptor.decrypt(
            new byte[]{},
            new byte[]{});
    public static final String hostName   = StringDecryptor.decrypt(
            new byte[]{},
            new byte[]{});
    public static final String portPath   = StringDecryptor.decrypt(
            new byte[]{},
            new byte[]{});
    public static final String schemePath = StringDecryptor.decrypt(
            new byte[]{},
            new byte[]{});

    /**
     * Not final: getBaseUrl, getApiUrl and getFullUrl read it on every call, so reassigning it
     * redirects all later requests.
     */
    public static String baseUrl  = StringDecryptor.decrypt(
            new byte[]{},
            new byte[]{});
    /**
     * Takes baseUrl's value at class initialization; later changes to baseUrl do not reach this
     * field.
     */
    public static String rawKeys  = baseUrl;
    public static String versionPath    = StringDecryptor.decrypt(
            new byte[]{},
            new byte[]{});
    public static String queryPath      = StringDecryptor.decrypt(
            new byte[]{},
            new byte[]{});

    public static final String getBaseUrl() {
        return baseUrl;
    }

    public static final String getApiUrl() {
        // Decrypts its suffix again on each call rather than caching it.
        return getBaseUrl() + StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    }

    /**
     * Adds a second decrypted segment after getApiUrl's result, so it also follows any change to
     * baseUrl.
     */
    public static final String getFullUrl() {
        return getApiUrl() + StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    }
}
