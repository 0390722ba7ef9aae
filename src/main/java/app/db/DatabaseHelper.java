/*
 * Opens an SQLite database whose name comes from StringDecryptor.decrypt and creates its one table
 * from ProviderContract.CREATE_TABLE_SQL on first use.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.resources.ids.StringDecryptor;
import app.download.broadcast.ProviderContract;

public class DatabaseHelper extends SQLiteOpenHelper {

    public static final int VERSION = 2022111417;

    public DatabaseHelper(Context context) {
        super(context, StringDecryptor.decrypt(new byte[]{},
                new byte[]{}), null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(ProviderContract.CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(
            SQLiteDatabase db,
            int oldVersion,
            int newVersion
    ) {
        // Any version change runs only the same create statement as a fresh install, with no
        // separate migration steps.
        onCreate(db);
    }
}
