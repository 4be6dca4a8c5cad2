/*
 * Creates and upgrades the app's local SQLite database through OrmLite, with one table each for
 * UserCard, MyLottery, Mail and MyActivity. The platform calls onCreate when the database file is
 * first made. It calls onUpgrade when DATABASE_VERSION is higher than the version stored on the
 * device. The upgrade drops all four tables and then hands off to onCreate, so both methods must
 * list the same classes.
 */
package cn.obnorel.base.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.obnorel.base.bean.Mail;
import cn.obnorel.base.bean.MyActivity;
import cn.obnorel.base.bean.MyLottery;
import cn.obnorel.base.bean.UserCard;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class FreeWifiDBHelper extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME = "FreeWifiDB";
	/**
	 * Raising this number makes existing installs run onUpgrade, which wipes all four tables.
	 */
	private static final int DATABASE_VERSION = 1;

	public FreeWifiDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, UserCard.class);
			TableUtils.createTable(connectionSource, MyLottery.class);
			TableUtils.createTable(connectionSource, Mail.class);
			TableUtils.createTable(connectionSource, MyActivity.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
		try {
			// The true flag tells TableUtils to ignore errors, so a table that does not exist yet
			// does not stop the upgrade.
			TableUtils.dropTable(connectionSource, UserCard.class, true);
			TableUtils.dropTable(connectionSource, MyLottery.class, true);
			TableUtils.dropTable(connectionSource, Mail.class, true);
			TableUtils.dropTable(connectionSource, MyActivity.class, true);
			// The tables are rebuilt empty, so any rows stored before the upgrade are lost.
			onCreate(database, connectionSource);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
