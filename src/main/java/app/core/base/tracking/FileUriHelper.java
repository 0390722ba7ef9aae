/*
 * Resolves Android Uris to local file paths and copies Uri content into a private cache
 * subdirectory when no path can be found. getRealPath picks getPathFromDocumentUri or
 * getPathForLegacy by SDK level. The document path checks the Uri kind through the isXxxDocument
 * authority tests, queries content providers through getDataColumn, and falls back to copyToCache.
 * copyToCache chains getFileName, getNameFromPath, createUniqueFile under getCacheDirectory, and
 * copyUriToFile. The remaining helpers cover extensions, deletion, storage state and building a
 * sharable Uri for a File.
 */
package app.core.base.tracking;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.resources.ids.StringDecryptor;

public class FileUriHelper {
    /**
     * Exceptions from either resolver are printed and swallowed, and a null path becomes "", so
     * callers get an empty string rather than null when nothing resolves.
     */
    public static String getRealPath(Context context, Uri uri) {
        String path = "";
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                path = getPathFromDocumentUri(context, uri);
            } else {
                path = getPathForLegacy(context, uri);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (path != null) {
            return path;
        }
        return "";
    }

    /**
     * When the resolver reports no MIME type, the name is the text after the last '/' of the whole
     * Uri string. Otherwise it is read from the first row of a query using a decrypted column
     * name, and it is null if the cursor, the row or the column is missing.
     */
    public static String getFileName(Context context, Uri uri) {
        ContentResolver resolver = context.getContentResolver();
        String name = null;
        if (resolver.getType(uri) == null) {
            return getNameFromPath(uri.toString());
        }
        Cursor query = context.getContentResolver().query(uri, null, null, null, null);
        if (query != null) {
            int columnIndex = query.getColumnIndex(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            name = query.moveToFirst() && columnIndex > -1 ? query.getString(columnIndex) : null;
            query.close();
        }
        return name;
    }

    /**
     * Example: "dir/File.TAR.gz?v=1#top" loses "#top", then "?v=1", then "dir/", leaving
     * "File.TAR.gz", which yields "gz". A '#' or '?' at index 0 is not stripped, because the
     * checks require an index above 0.
     */
    public static String getExtension(String url) {
        if (!TextUtils.isEmpty(url)) {
            int fragmentStart = url.lastIndexOf('#');
            if (fragmentStart > 0) {
                url = url.substring(0, fragmentStart);
            }
            int queryStart = url.lastIndexOf('?');
            if (queryStart > 0) {
                url = url.substring(0, queryStart);
            }
            int lastSlash = url.lastIndexOf('/');
            if (lastSlash >= 0) {
                url = url.substring(lastSlash + 1);
            }
            if (!url.isEmpty() && url.lastIndexOf('.') >= 0) {
                return url.substring(url.lastIndexOf('.') + 1).toLowerCase();
            }
        }
        return "";
    }

    /**
     * Example: if "a.txt" exists, the loop tries "a(1).txt", "a(2).txt" and so on until a name is
     * free. For ".hidden", the dot is at index 0, so the whole name is the base and the next name
     * is ".hidden(1)". The method returns null when the name is null, or when createNewFile fails
     * or throws.
     */
    public static File createUniqueFile(String name, File directory) {
        if (name == null) {
            return null;
        }
        File file = new File(directory, name);
        if (file.exists()) {
            // Append "(n)" before the extension until the name is free
            int copyNumber = 0;
            String extension = name.lastIndexOf('.') > 0 ? name.substring(name.lastIndexOf('.')) : "";
            String baseName = name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name;
            while (file.exists()) {
                copyNumber++;
                file = new File(directory, baseName + "(" + copyNumber + ")" + extension);
            }
        }
        boolean mkFile = false;
        try {
            mkFile = file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (!mkFile) {
            return null;
        }
        return file;
    }

    /**
     * Returns the absolute path of the filled cache copy, or null if no name can be found, no file
     * can be created, or the copy fails.
     */
    private static String copyToCache(Context context, Uri uri) {
        File cacheFile = createUniqueFile(getNameFromPath(getFileName(context, uri)), getCacheDirectory(context));
        String absolutePath = null;
        if (cacheFile != null) {
            absolutePath = cacheFile.getAbsolutePath();
            if (!copyUriToFile(context, uri, absolutePath)) {
                absolutePath = null;
            }
        }
        return absolutePath;
    }

    /**
     * The output stream is opened with append false, so an existing file at destinationPath is
     * overwritten. The method returns true only after every byte is written and flushed, and it
     * returns false after an IOException.
     */
    private static boolean copyUriToFile(Context context, Uri uri, String destinationPath) {
        InputStream inputStream = null;
        BufferedOutputStream fos = null;
        try {
            inputStream = context.getContentResolver().openInputStream(uri);
            fos = new BufferedOutputStream(new FileOutputStream(destinationPath, false));
            byte[] buffer = new byte[1024];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                fos.write(buffer, 0, read);
            }
            fos.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed here on every path, but an IOException from closing the
            // input skips closing the output.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * The subdirectory is created on demand under the app cache dir. The result of mkdirs is not
     * checked, so later file creation is where a failure shows up.
     */
    public static File getCacheDirectory(Context context) {
        File file = new File(context.getCacheDir(), cacheDirName);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * Used below KitKat. A Uri with no scheme, or with the first decrypted scheme, yields its path
     * directly. The second decrypted scheme is resolved through a provider query column. Any other
     * scheme gives null.
     */
    public static String getPathForLegacy(Context context, Uri uri) {
        String path = null;
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null) {
            path = uri.getPath();
        } else if (StringDecryptor.decrypt(new byte[]{}, new byte[]{}).equals(scheme)) {
            path = uri.getPath();
        } else if (StringDecryptor.decrypt(new byte[]{}, new byte[]{}).equals(scheme)) {
            Cursor query = context.getContentResolver().query(uri, new String[]{}, null, null, null);
            if (query != null) {
                if (query.moveToFirst()) {
                    int columnIndex = query.getColumnIndex(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                    if (columnIndex > -1) {
                        path = query.getString(columnIndex);
                    }
                }
                query.close();
            }
        }
        return path;
    }

    public static String getPathFromDocumentUri(final Context context, final Uri uri) {
        // Non-document Uris, and every Uri below KitKat, are resolved by scheme here. For the
        // first scheme, an empty provider column falls back to a cache copy. For the second
        // scheme, the Uri path is returned as is.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || !DocumentsContract.isDocumentUri(context, uri)) {
            if (StringDecryptor.decrypt(new byte[]{}, new byte[]{}).equalsIgnoreCase(uri.getScheme())) {
                String dataColumn = getDataColumn(context, uri, null, null);
                return TextUtils.isEmpty(dataColumn) ? copyToCache(context, uri) : dataColumn;
            } else if (StringDecryptor.decrypt(new byte[]{}, new byte[]{}).equalsIgnoreCase(uri.getScheme())) {
                return uri.getPath();
            }
        } else if (isExternalStorageDocument(uri)) {
            // The document id is split on a decrypted separator. The first part must match a
            // decrypted volume name, and the rest is appended to the external storage directory.
            String[] split = DocumentsContract.getDocumentId(uri).split(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            if (StringDecryptor.decrypt(new byte[]{}, new byte[]{}).equalsIgnoreCase(split[0])) {
                return Environment.getExternalStorageDirectory() + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + (split.length > 1 ? split[1] : "");
            }
        } else if (isDownloadsDocument(uri)) {
            String documentId = DocumentsContract.getDocumentId(uri);
            // replaceFirst treats the decrypted prefix as a regular expression, removing its first
            // match from the id.
            if (documentId.startsWith(StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
                return documentId.replaceFirst(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), "");
            }
            String[] contentUriPrefixes = {};
            // Each attempt that throws, such as a non-numeric id in Long.parseLong or an index
            // past the prefix array, is logged and skipped. When no attempt yields a path, the
            // content is copied to cache.
            for (int i = 0; i < 3; i++) {
                try {
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse(contentUriPrefixes[i]), Long.parseLong(documentId));
                    String dataColumn = getDataColumn(context, contentUri, null, null);
                    if (dataColumn != null) {
                        return dataColumn;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return copyToCache(context, uri);
        } else if (isMediaDocument(uri)) {
            String[] split = DocumentsContract.getDocumentId(uri).split(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            // The first part of the id selects the images, video or audio collection. An unmatched
            // type leaves contentUri null, and split[1] requires an id containing the separator.
            String type = split[0];
            Uri contentUri = null;
            if (StringDecryptor.decrypt(new byte[]{}, new byte[]{}).equals(type)) {
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            } else if (StringDecryptor.decrypt(new byte[]{}, new byte[]{}).equals(type)) {
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            } else if (StringDecryptor.decrypt(new byte[]{}, new byte[]{}).equals(type)) {
                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            }
            StringDecryptor.decrypt(new byte[]{}, new byte[]{});
            String dataColumn = getDataColumn(context, contentUri, StringDecryptor.decrypt(new byte[]{}, new byte[]{}), new String[]{split[1]});
            return TextUtils.isEmpty(dataColumn) ? copyToCache(context, uri) : dataColumn;
        }
        return null;
    }

    private static String getNameFromPath(String filename) {
        if (filename == null) {
            return null;
        }
        return filename.substring(filename.lastIndexOf('/') + 1);
    }

    /**
     * Returns the first row's value of a decrypted column, or null when there is no cursor or row.
     * A missing column makes getColumnIndexOrThrow throw, which is logged and also gives null. The
     * cursor is closed in every case.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        StringDecryptor.decrypt(new byte[]{}, new byte[]{});
        String[] projection = {};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Returns false both when the path does not exist and when deletion fails.
     */
    public static boolean deleteFile(String url) {
        File file = new File(url);
        if (file.exists()) {
            return file.delete();
        }
        return false;
    }

    public static boolean isExternalStorage() {
        return StringDecryptor.decrypt(new byte[]{}, new byte[]{}).equals(Environment.getExternalStorageState());
    }

    /**
     * Below Android N a file-scheme Uri is returned. From N on, FileProvider builds a content Uri
     * whose authority is the package name plus a decrypted suffix, which must match a provider
     * declared for this app, or FileProvider throws.
     */
    public static Uri getFileUri(Context context, File imageFile) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return Uri.fromFile(imageFile);
        }
        return FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + StringDecryptor.decrypt(new byte[]{}, new byte[]{}), imageFile);
    }

    /**
     * Each of the three document checks compares only the Uri authority against a decrypted
     * constant.
     */
    public static boolean isExternalStorageDocument(Uri uri) {
        return StringDecryptor.decrypt(new byte[]{}, new byte[]{}).equals(uri.getAuthority());
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return StringDecryptor.decrypt(new byte[]{}, new byte[]{}).equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return StringDecryptor.decrypt(new byte[]{}, new byte[]{}).equals(uri.getAuthority());
    }

    /**
     * Decrypted once when the class initializes, and used by getCacheDirectory as the subdirectory
     * name.
     */
    public static final String cacheDirName = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
}
