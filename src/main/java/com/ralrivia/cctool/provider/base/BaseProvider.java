/*
 * Generic SQLite-backed ContentProvider whose subclasses supply the table list, URI matcher and
 * open helper. The first URI path segment names the table, and an optional second segment is an id
 * that narrows the rows. Each data method creates the helper on first use, works on the writable
 * database, and then notifies the content resolver; insert notifies with the id-appended URI.
 * onCreate must run before getType, because only onCreate fills tableNames and uriMatcher. Static
 * cursor helpers read a column by name and fall back to -1 or null.
 */
package com.ralrivia.cctool.provider.base;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.resources.ids.StringDecryptor;
import app.ui.widget.util.LogUtils;

/**
 * desc:BaseProvider
 */
public abstract class BaseProvider extends ContentProvider {

    private static final String TAG = BaseProvider.class.getSimpleName();

    /**
     * Left null by onCreate and created on first use by whichever data method runs first.
     */
    public SQLiteOpenHelper dbHelper;

    /**
     * Set by onCreate from createUriMatcher; getType is the only reader.
     */
    public UriMatcher uriMatcher;

    /**
     * Indexed by matcher code divided by two, so codes 2n and 2n+1 both map to tableNames[n].
     */
    public String[] tableNames;

    /**
     * Returns -1 when the lookup or read throws, so a stored -1 cannot be told apart from a
     * failure.
     */
    public static final long getLong(Cursor cursor, String columnName) {
        long l = -1;
        try {
            l = cursor.getLong(cursor.getColumnIndex(columnName));
        } catch (Exception e) {

        }
        return l;
    }

    /**
     * Same -1 fallback as getLong, except that the exception's stack trace is printed.
     */
    public static final int getInt(Cursor cursor, String columnName) {
        int i = -1;
        try {
            i = cursor.getInt(cursor.getColumnIndex(columnName));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return i;
    }

    /**
     * Returns null on failure, which looks the same as a column holding SQL NULL.
     */
    public static final String getString(Cursor cursor, String columnName) {
        String s = null;
        try {
            s = cursor.getString(cursor.getColumnIndex(columnName));
        } catch (Exception e) {

        }
        return s;
    }


    public static final void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * 批量插入
     */
    @Override
    public final int bulkInsert(Uri uri, ContentValues[] values) {
        if (dbHelper == null) {
            dbHelper = createDbHelper();
        }
        int count = 0;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();

        try {
            // The segments are copied first because the list from Uri cannot be modified; an empty
            // path throws here and takes the 0 path.
            String tableName = new ArrayList<>(uri.getPathSegments()).remove(0);
            count = values.length;
            for (int i = 0; i < count; i++) {
                db.replace(tableName, null, values[i]);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            count = 0;
        } finally {
            db.endTransaction();
        }
        // Listeners are notified even when the batch failed and returned 0.
        if (getContext().getContentResolver() != null) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        if (dbHelper == null) {
            dbHelper = createDbHelper();
        }
        try {
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            List<String> pathSegments = new ArrayList<>(uri.getPathSegments());
            String tableName = pathSegments.remove(0);
            String parseId = "";
            if (!pathSegments.isEmpty()) {
                parseId = pathSegments.remove(0);
            }
            if (!TextUtils.isEmpty(parseId)) {
                if (TextUtils.isEmpty(selection)) {
                    selection = StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + DatabaseUtils.sqlEscapeString(parseId);
                } else {
                    selection = StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + DatabaseUtils.sqlEscapeString(parseId)
                            + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + selection
                            + StringDecryptor.decrypt(new byte[]{}, new byte[]{});
                }
            }
            LogUtils.logAll(TAG, StringDecryptor.decrypt(new byte[]{}, new byte[]{}), tableName);
            int count = database.delete(tableName, selection, selectionArgs);
            if (getContext().getContentResolver() != null) {
                getContext().getContentResolver().notifyChange(uri, null);
            }
            return count;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public final String getType(Uri uri) {
        int uriCode = uriMatcher.match(uri);
        if (uriCode == UriMatcher.NO_MATCH) {
            return null;
        }
        if (uriCode % 2 == 0) {
            return StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + tableNames[uriCode / 2];
        } else {
            return StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + tableNames[uriCode / 2];
        }
    }

    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        if (dbHelper == null) {
            dbHelper = createDbHelper();
        }
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        String tableName = new ArrayList<>(uri.getPathSegments()).remove(0);
        final ContentValues cv = values != null ? new ContentValues(values)
                : new ContentValues();
        long rowId = database.insert(tableName, StringDecryptor.decrypt(new byte[]{}, new byte[]{}), cv);
        // SQLiteDatabase.insert returns -1 on failure, which is turned into an SQLException that
        // names the URI.
        if (rowId < 0) {
            throw new SQLException(StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + uri);
        }
        Uri tempUri = ContentUris.withAppendedId(uri, rowId);
        if (getContext().getContentResolver() != null) {
            getContext().getContentResolver().notifyChange(tempUri, null);
        }
        return tempUri;
    }

    @Override
    public boolean onCreate() {
        tableNames = getTableNames();
        uriMatcher = createUriMatcher();
        return false;
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection,
                              String[] selectionArgs, String sortOrder) {
        if (dbHelper == null) {
            dbHelper = createDbHelper();
        }
        if (selectionArgs != null && selectionArgs.length > 0) {
            Cursor cursor = getCachedCursor(selectionArgs);
            if (cursor != null) {
                return cursor;
            }
        }
        SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        List<String> pathSegments = new ArrayList<>(uri.getPathSegments());
        String tableName = pathSegments.remove(0);
        String parseId = "";
        if (!pathSegments.isEmpty()) {
            parseId = pathSegments.remove(0);
        }
        if (!TextUtils.isEmpty(parseId)) {
            sqLiteQueryBuilder.appendWhere(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            sqLiteQueryBuilder.appendWhereEscapeString(parseId);
        }
        sqLiteQueryBuilder.setTables(tableName);
        Cursor cursor = sqLiteQueryBuilder.query(database, projection, selection,
                selectionArgs, null, null, sortOrder);
        if (cursor != null && getContext().getContentResolver() != null) {
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }

    /**
     * Subclass hook; returning null, as here, makes query always read the database.
     */
    public Cursor getCachedCursor(String[] selectionArgs) {
        return null;
    }

    @Override
    public final int update(Uri uri, ContentValues values, String selection,
                            String[] selectionArgs) {
        if (dbHelper == null) {
            dbHelper = createDbHelper();
        }
        SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        List<String> pathSegments = new ArrayList<>(uri.getPathSegments());
        String tableName = pathSegments.remove(0);
        String parseId = "";
        if (!pathSegments.isEmpty()) {
            parseId = pathSegments.remove(0);
        }
        if (!TextUtils.isEmpty(parseId)) {
            selection = StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + DatabaseUtils.sqlEscapeString(parseId);
            selectionArgs = null;
        }
        int rowCount = database.update(tableName, values, selection, selectionArgs);
        if (getContext().getContentResolver() != null) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return rowCount;
    }

    /**
     * Called once from onCreate; getType expects codes 2n and 2n+1 for the table at position n.
     */
    public abstract UriMatcher createUriMatcher();

    /**
     * The order is significant, because position n pairs with matcher codes 2n and 2n+1.
     */
    public abstract String[] getTableNames();

    /**
     * Called on the first data operation, and the result is then kept in dbHelper.
     */
    public abstract SQLiteOpenHelper createDbHelper();
}
