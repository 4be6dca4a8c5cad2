/*
 * Wraps the app_download table created by DownloadDbHelper, with lookup and delete by package
 * name. One SQLiteDatabase handle is opened in the constructor and reopened lazily after close,
 * and finalize closes it if the owner never did.
 */
package cn.obnorel.base.ui.activity;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

public final class DownloadDatabase {
    private final int version = 1;
    private DownloadDbHelper helper;
    private SQLiteDatabase database = null;

    public DownloadDatabase(Context paramContext) {
        helper = new DownloadDbHelper(this, paramContext,
                "app_downloaddb.db");
        try {
            database = helper.getWritableDatabase();
        } catch (Exception localException) {
        }
    }

    /**
     * Returns the cached handle, reopening it if close cleared it; if reopening fails the result
     * is null.
     */
    private SQLiteDatabase getWritableDatabase() {
        if (database == null)
            try {
                database = helper.getWritableDatabase();
            } catch (Exception localException) {
                return database;
            }
        return database;
    }

    /**
     * Clearing the field makes the next call reopen through getWritableDatabase.
     */
    public final void close() {
        if (database != null) {
            database.close();
            database = null;
        }
    }

    protected final void finalize() throws Throwable {
        if (database != null) {
            database.close();
            database = null;
        }
        super.finalize();
    }

    /**
     * Removes every row for the package; String.valueOf makes a null package match the literal
     * text "null".
     */
    public final void deleteDownload(String pkg) {
        database = getWritableDatabase();
        database.execSQL("delete from app_download where package_name=?",
                new Object[] { String.valueOf(pkg) });
    }

    /**
     * Returns the first row for the package as a Bundle keyed by column name, or null when no row
     * matches. Columns are read by position, so they must stay in the order DownloadDbHelper
     * creates them.
     */
    public final Bundle queryDownload(String pkg) {
        Bundle localBundle = null;
        SQLiteDatabase localSQLiteDatabase = getWritableDatabase();
        String str = "select * from app_download where package_name = ?";
        Cursor localCursor = localSQLiteDatabase.rawQuery(str, new String[] { String.valueOf(pkg) });
        if (localCursor.moveToNext()) {
            localBundle = new Bundle();
            localBundle.putString("package_name", localCursor.getString(0));
            localBundle.putString("app_name", localCursor.getString(1));
            localBundle.putString("icon", localCursor.getString(2));
            localBundle.putString("url", localCursor.getString(3));
            localBundle.putInt("status", localCursor.getInt(4));
            localBundle.putInt("completed", localCursor.getInt(5));
            localBundle.putInt("total", localCursor.getInt(6));
            localBundle.putInt("isSdcard", localCursor.getInt(7));
            localBundle.putString("filepath", localCursor.getString(8));
        }
        localCursor.close();
        return localBundle;
    }
}
