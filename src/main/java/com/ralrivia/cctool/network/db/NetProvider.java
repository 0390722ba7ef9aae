/*
 * Concrete provider on the shared database helper that registers no tables and no URI patterns, so
 * getType returns null for every URI while the inherited data methods still take the table from
 * the path.
 */
package com.ralrivia.cctool.network.db;

import android.content.UriMatcher;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralrivia.cctool.provider.base.BaseProvider;

import app.db.DatabaseHelper;

public class NetProvider extends BaseProvider {

    @Override
    public UriMatcher createUriMatcher() {
        return new UriMatcher(UriMatcher.NO_MATCH);
    }

    @Override
    public String[] getTableNames() {
        return new String[]{};
    }

    @Override
    public SQLiteOpenHelper createDbHelper() {
        return new DatabaseHelper(getContext());
    }
}
