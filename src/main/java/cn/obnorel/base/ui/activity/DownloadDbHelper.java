/*
 * Creates the app_download table at schema version 1 for DownloadDatabase; the column order here
 * is the order queryDownload reads by index.
 */
package cn.obnorel.base.ui.activity;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class DownloadDbHelper extends SQLiteOpenHelper {
    final DownloadDatabase owner;

    public DownloadDbHelper(DownloadDatabase paramDownloadDatabase,
                            Context paramContext, String paramString) {
        // Version 1 goes to SQLiteOpenHelper; raising it would call onUpgrade, which is empty, so
        // a schema change needs upgrade code there.
        super(paramContext, paramString, null, 1);
        owner = paramDownloadDatabase;
    }

    /**
     * IF NOT EXISTS makes a rerun harmless. SQLite does not enforce the varchar and int lengths,
     * and nothing keys package_name, so duplicate rows are possible; queryDownload reads only the
     * first and deleteDownload removes them all.
     */
    public final void onCreate(SQLiteDatabase paramSQLiteDatabase) {
        StringBuilder localStringBuilder = new StringBuilder(1024);
        localStringBuilder.append("CREATE TABLE IF NOT EXISTS app_download (");
        localStringBuilder
                .append("package_name varchar(32) not null default '',");
        localStringBuilder.append("app_name varchar(32) not null default '',");
        localStringBuilder.append("icon varchar(32) not null default '',");
        localStringBuilder.append("url varchar(32) not null default '',");
        localStringBuilder.append("status int(1) not null default 0,");
        localStringBuilder.append("completed int (11) not null default 0,");
        localStringBuilder.append("total int(11) not null default '0',");
        localStringBuilder.append("isSdcard int(1) not null default 0,");
        localStringBuilder
                .append("filepath varchar(128) not null default '')");
        paramSQLiteDatabase.execSQL(localStringBuilder.toString());
    }

    public final void onUpgrade(SQLiteDatabase paramSQLiteDatabase, int paramInt1, int paramInt2) {
    }
}
