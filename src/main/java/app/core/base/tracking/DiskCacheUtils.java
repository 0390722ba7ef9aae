/*
 * Builds paths for cache files kept in one directory under the app's cache directory, and cleans
 * text for use as a file name. getCacheFile joins a key and version with a decoded separator, adds
 * the shared fileSuffix, and resolves the name under getCacheRootPath. getCacheRootPath makes sure
 * that directory exists on every call. sanitizeFileName runs a fixed series of decoded substring
 * replacements, with spaces replaced last.
 */
package app.core.base.tracking;

import android.content.Context;

import app.resources.ids.StringDecryptor;

import com.ralrivia.cctool.app.App;

import java.io.File;

public class DiskCacheUtils {
    /**
     * Suffix added to every name that getCacheFile builds; it is decoded once, when the class
     * loads.
     */
    public static final String fileSuffix = StringDecryptor.decrypt(
    new byte[]{}, new byte[]{});

    /**
     * Only the root directory is created here, not the file. For key "a" and version "2" the name
     * is "a", then the separator, then "2", then fileSuffix. A null key or version becomes the
     * text "null" through string concatenation.
     */
    public static File getCacheFile(String key, String version) {
        String root = getCacheRootPath();
        String separator = StringDecryptor.decrypt(
                new byte[]{}, new byte[]{});
        key = key + separator + version;
        return new File(root, key + fileSuffix);
    }

    /**
     * Each pair swaps every match of s for t, in order, so later pairs act on the output of
     * earlier ones. A null fileName throws NullPointerException at the first replace.
     */
    public static String sanitizeFileName(String fileName) {
        String s = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
        String t = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
        fileName = fileName.replace(s, t);
        s = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
        t = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
        fileName = fileName.replace(s, t);
        s = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
        t = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
        fileName = fileName.replace(s, t);
        s = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
        t = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
        fileName = fileName.replace(s, t);
        s = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
        t = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
        fileName = fileName.replace(s, t);
        s = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
        t = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
        fileName = fileName.replace(s, t);
        s = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
        t = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
        fileName = fileName.replace(s, t);
        s = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
        t = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
        fileName = fileName.replace(s, t);
        s = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
        t = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
        fileName = fileName.replace(s, t);
        t = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
        return fileName.replace(" ", t);
    }

    /**
     * A plain file sitting at the path is deleted and a directory is made in its place. The
     * results of mkdirs and delete are ignored, so the returned File may not exist.
     */
    private static File ensureDirectory(Context context, String relPath) {
        File cacheDir = new File(context.getCacheDir(), relPath);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        } else if (cacheDir.isFile()) {
            cacheDir.delete();
            cacheDir.mkdirs();
        }
        return cacheDir;
    }

    /**
     * getCacheFile calls this each time, so the directory is made again if it has been removed
     * meanwhile.
     */
    public static String getCacheRootPath() {
        File internalDir = ensureDirectory(App.getApp(),
        StringDecryptor.decrypt(
        new byte[]{}, new byte[]{}));
        return internalDir.getAbsolutePath();
    }
}
