/*
 * Stores download records through the content provider at ProviderContract.CONTENT_URI and
 * rebuilds VSDownloadFileBean objects from its rows. loadAll fills a caller's map keyed by package
 * name, queryByPackage returns one bean, deleteByPackage removes a package's rows and save inserts
 * one bean. Both read paths go through readBean, which also sets each bean's local file path.
 * Every method catches and prints its own exceptions, so callers never see provider failures.
 */
package app.download.broadcast;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import app.core.base.tracking.DownloadFileUtils;
import app.resources.ids.StringDecryptor;

import com.ralrivia.cctool.app.App;
import com.ralrivia.cctool.helper.download.VSDownloadFileBean;
import com.ralrivia.cctool.provider.base.BaseProvider;

import java.util.concurrent.ConcurrentMap;

public class DownloadRecords {
    private static final String EMPTY = "";

    //查询所有下载记录
    public static void loadAll(ConcurrentMap<String, VSDownloadFileBean> fileMap) {
        // Any exception is printed and swallowed, so the caller's map may be left partly filled
        // with the rows read before the failure.
        try {
            Uri uri = ProviderContract.CONTENT_URI;
            //查询所有记录
            String sortOrder = StringDecryptor.decrypt(new byte[]{}, new byte[]{});

            Cursor cursor = App.getApp().getContentResolver().query(uri, null, null, null, sortOrder);

            if (cursor != null) {
                // On an empty cursor moveToFirst finds no row and isAfterLast is already true, so
                // the loop body never runs.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    VSDownloadFileBean bean = new VSDownloadFileBean();
                    readBean(cursor, bean);
                    // Rows that share a package name overwrite one another, so the last such row
                    // in sortOrder is the one kept for that key.
                    fileMap.put(bean.packageName, bean);
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //根据包名查询下载记录
    public static VSDownloadFileBean queryByPackage(String packageName) {
        // Defaults are set before the query so that a missing row or a failed query still returns
        // a non-null bean with versionCode 0 and the file path for version "0".
        VSDownloadFileBean bean = new VSDownloadFileBean();
        bean.versionCode = 0;
        bean.packageName = packageName;
        bean.file = DownloadFileUtils.getFilePath(packageName, String.valueOf(0));
        try {
            Uri uri = ProviderContract.CONTENT_URI;

            String selection = String.format(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            String[] selectionArgs = new String[]{packageName};
            String sortOrder = StringDecryptor.decrypt(new byte[]{}, new byte[]{});

            Cursor cursor = App.getApp().getContentResolver().query(uri, null, selection, selectionArgs, sortOrder);

            if (cursor != null) {
                // Only the first matching row is read, and readBean then overwrites the defaults,
                // including file.
                if (cursor.moveToFirst()) {
                    readBean(cursor, bean);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    public static void deleteByPackage(String packageName) {
        try {
            Uri uri = ProviderContract.CONTENT_URI;

            // Deletes the rows matching the selection, with packageName as its only argument; a
            // failure is only printed.
            App.getApp().getContentResolver().delete(uri, StringDecryptor.decrypt(new byte[]{}, new byte[]{}), new String[]{
                    packageName
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //添加下载记录
    public static void save(VSDownloadFileBean bean) {
        try {
            Uri uri = ProviderContract.CONTENT_URI;

            ContentValues values = new ContentValues();
            values.put(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), bean.downloadUrl);
            values.put(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), bean.totalBytes);
            values.put(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), bean.versionCode);
            values.put(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), bean.versionName);
            values.put(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), bean.title);
            values.put(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), bean.iconUrl);
            values.put(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), bean.mimeType);
            values.put(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), bean.packageName);
            // The stored time is the moment save runs, not a value taken from the bean.
            values.put(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), System.currentTimeMillis());
            values.put(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), bean.getExtraJson());

            // A one-element bulkInsert; whether an existing row for the same package is replaced
            // or kept alongside depends on the provider.
            App.getApp().getContentResolver().bulkInsert(uri, new ContentValues[]{values});
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Copies each column into the bean, then derives file from packageName and versionCode, so a
     * row with versionCode 42 gets getFilePath(packageName, "42").
     */
    private static void readBean(Cursor cursor, VSDownloadFileBean bean) {
        bean.downloadUrl = BaseProvider.getString(cursor, StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        bean.totalBytes = BaseProvider.getLong(cursor, StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        bean.versionCode = BaseProvider.getInt(cursor, StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        bean.versionName = BaseProvider.getString(cursor, StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        bean.title = BaseProvider.getString(cursor, StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        bean.iconUrl = BaseProvider.getString(cursor, StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        bean.mimeType = BaseProvider.getString(cursor, StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        bean.packageName = BaseProvider.getString(cursor, StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        bean.extraJson = BaseProvider.getString(cursor, StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        bean.file = DownloadFileUtils.getFilePath(bean.packageName, String.valueOf(bean.versionCode));
    }
}
