/*
 * Stores and reads MyActivity rows through an ORMLite Dao obtained from a FreeWifiDBHelper that
 * each instance creates. It offers list upserts, full reads and full deletion, and finalize closes
 * the helper when the object is collected.
 */
package cn.obnorel.base.dao;

import android.content.Context;

import cn.obnorel.base.bean.MyActivity;
import cn.obnorel.base.db.FreeWifiDBHelper;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ActivityDao {

	private Dao<MyActivity,Integer> dao;
	private FreeWifiDBHelper helper;
	
	/**
	 * If getDao throws, the error is only printed and dao stays null.
	 */
	public ActivityDao(Context context){
		try {
			this.helper = new FreeWifiDBHelper(context);
			dao = helper.getDao(MyActivity.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void finalize() throws Throwable {
		if(helper!=null&&helper.isOpen()){
			helper.close();
		}
		super.finalize();
	}
	
	public void addOrUpdataAll(List<MyActivity> list){
		try {
			for (MyActivity myActivity : list) {
				this.dao.createOrUpdate(myActivity);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the empty list only when the query throws; otherwise it returns whatever queryForAll
	 * produced.
	 */
	public List<MyActivity> getAll(){
		List<MyActivity> list = new ArrayList<MyActivity>();
		try {
			list = this.dao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	public int deleteAll(){
		try {
			return this.dao.delete(this.dao.queryForAll());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return -1;
	}
}
