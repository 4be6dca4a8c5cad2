/*
 * Keeps MyLottery rows in the local database via ORMLite, using a FreeWifiDBHelper opened per
 * instance and closed in finalize. Callers can upsert a list, read all rows or one user's rows,
 * and clear the table.
 */
package cn.obnorel.base.dao;

import android.content.Context;

import cn.obnorel.base.bean.MyLottery;
import cn.obnorel.base.db.FreeWifiDBHelper;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class MyLotteryDao {

	private FreeWifiDBHelper helper;
	private Dao<MyLottery, Integer> dao;
	
	public MyLotteryDao(Context context){
		helper = new FreeWifiDBHelper(context);
		try {
			dao=helper.getDao(MyLottery.class);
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
	
	/**
	 * Returns 1 when every item was upserted and -1 otherwise. Because any Exception is caught, a
	 * null list also yields -1, and items written before a failure remain stored.
	 */
	public int addAll(List<MyLottery> list){
		try {
			for (MyLottery myLottery : list) {
				this.dao.createOrUpdate(myLottery);
			}
			return 1;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	public List<MyLottery> getAll(){
		List<MyLottery> list = new ArrayList<MyLottery>();
		try {
			list = dao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	public int deleteAll(){
		try {
			return dao.delete(dao.queryForAll());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	public List<MyLottery> getUserLottery(String phone){
		List<MyLottery> list = new ArrayList<MyLottery>();
		try {
			QueryBuilder<MyLottery, Integer> queryBuilder = dao.queryBuilder();
			queryBuilder.where().eq("user_phone", phone);
			// Sorts by _id descending, so rows with higher ids come first.
			PreparedQuery<MyLottery> query = queryBuilder.orderBy("_id", false).prepare();
			list=dao.query(query);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}
}
