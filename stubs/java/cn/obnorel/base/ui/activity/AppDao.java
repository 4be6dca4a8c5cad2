// Stand-in for the offer-wall SDK's ad store: the ads the wall page handed over, in SQLite.
package cn.obnorel.base.ui.activity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Calendar;

final class AppDao {
	private static SQLiteDatabase db;

	static synchronized void open(Context context) {
		if (db == null) {
			db = new SQLiteOpenHelper(context.getApplicationContext(), "offerwall_ads.db", null, 1) {
				@Override
				public void onCreate(SQLiteDatabase d) {
					d.execSQL("CREATE TABLE ads (pkg TEXT PRIMARY KEY, json TEXT, sign INTEGER, isinstall INTEGER DEFAULT 0, downtime INTEGER DEFAULT 0, installtime INTEGER DEFAULT 0)");
				}

				@Override
				public void onUpgrade(SQLiteDatabase d, int oldVersion, int newVersion) {
				}
			}.getWritableDatabase();
		}
	}

	static AdTask findAdByHash(String pkg) {
		return first("pkg=?", pkg);
	}

	/** 下载上报失败(时间记为500)的广告 */
	static AdTask findPendingAd() {
		return first("downtime=?", "500");
	}

	private static AdTask first(String where, String arg) {
		Cursor c = db.query("ads", new String[] { "json", "sign", "isinstall" }, where, new String[] { arg }, null, null, null, "1");
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			AdTask task = new AdTask(c.getString(0));
			task.setSign(c.getInt(1));
			task.isInstall = c.getInt(2);
			return task;
		} finally {
			c.close();
		}
	}

	static void saveAd(AdTask task) {
		ContentValues values = new ContentValues();
		values.put("json", task.json);
		values.put("sign", task.getSign());
		if (db.update("ads", values, "pkg=?", new String[] { task.getPkg() }) == 0) {
			values.put("pkg", task.getPkg());
			db.insert("ads", null, values);
		}
	}

	static void markInstalled(String pkg) {
		ContentValues values = new ContentValues();
		values.put("isinstall", 1);
		values.put("installtime", System.currentTimeMillis());
		db.update("ads", values, "pkg=?", new String[] { pkg });
	}

	static void updateDownloadTime(String pkg, long time) {
		ContentValues values = new ContentValues();
		values.put("downtime", time);
		db.update("ads", values, "pkg=?", new String[] { pkg });
	}

	/** 今天完成安装的广告数 */
	static int countFinishedToday() {
		Calendar midnight = Calendar.getInstance();
		midnight.set(Calendar.HOUR_OF_DAY, 0);
		midnight.set(Calendar.MINUTE, 0);
		midnight.set(Calendar.SECOND, 0);
		midnight.set(Calendar.MILLISECOND, 0);
		return (int) DatabaseUtils.longForQuery(db, "SELECT COUNT(*) FROM ads WHERE isinstall=1 AND installtime>=?",
				new String[] { String.valueOf(midnight.getTimeInMillis()) });
	}
}
