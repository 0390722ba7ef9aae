/*
 * Holds the shared constants for the download records provider: twelve key strings, the content
 * URI and the table-creation SQL. All of them are static finals built through StringDecryptor, so
 * each value is computed once, when the class is first loaded. DownloadRecords addresses every
 * query, delete and insert to CONTENT_URI.
 */
package app.download.broadcast;

import android.net.Uri;

import app.resources.ids.StringDecryptor;

/**
 * Contract that describe how to query the content provider.
 */

public class ProviderContract {
    /**
     * Each key is resolved once at class load and then reused, with no further decrypt calls.
     */
    public static final String KEY_1 = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    public static final String KEY_2 = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    public static final String KEY_3 = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    public static final String KEY_4 = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    public static final String KEY_5 = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    public static final String KEY_6 = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    public static final String KEY_7 = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    public static final String KEY_8 = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    public static final String KEY_9 = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    public static final String KEY_10 = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    public static final String KEY_11 = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    public static final String KEY_12 = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    /**
     * The scheme, authority and path are each resolved separately and then joined by Uri.Builder;
     * changing any one of them moves every DownloadRecords call to a different provider or path.
     */
    public static final Uri CONTENT_URI = new Uri.Builder()
            .scheme(StringDecryptor.decrypt(new byte[]{}, new byte[]{}))
            .authority(StringDecryptor.decrypt(new byte[]{}, new byte[]{}))
            .path(StringDecryptor.decrypt(new byte[]{}, new byte[]{})).build();
    /**
     * The first resolved string is a format template that takes the thirteen arguments below in
     * order, so the number of its placeholders has to match that count.
     */
    public static final String CREATE_TABLE_SQL = String.format(StringDecryptor.decrypt(new byte[]{}, new byte[]{}),
            StringDecryptor.decrypt(new byte[]{}, new byte[]{}),
            StringDecryptor.decrypt(new byte[]{}, new byte[]{}),
            StringDecryptor.decrypt(new byte[]{}, new byte[]{}),
            StringDecryptor.decrypt(new byte[]{}, new byte[]{}),
            StringDecryptor.decrypt(new byte[]{}, new byte[]{}),
            StringDecryptor.decrypt(new byte[]{}, new byte[]{}),
            StringDecryptor.decrypt(new byte[]{}, new byte[]{}),
            StringDecryptor.decrypt(new byte[]{}, new byte[]{}),
            StringDecryptor.decrypt(new byte[]{}, new byte[]{}),
            StringDecryptor.decrypt(new byte[]{}, new byte[]{}),
            StringDecryptor.decrypt(new byte[]{}, new byte[]{}),
            StringDecryptor.decrypt(new byte[]{}, new byte[]{}),
            StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
}
