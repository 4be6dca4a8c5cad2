/*
 * Persists Mail rows through an ORMLite Dao built on its own FreeWifiDBHelper. It offers batch
 * upsert, per-user listing, single-row update and full deletion, and finalize closes the helper
 * once the object is collected.
 */
package cn.obnorel.base.dao;

import android.content.Context;

import cn.obnorel.base.bean.Mail;
import cn.obnorel.base.db.FreeWifiDBHelper;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class MailDao {
	private Dao<Mail,Integer> dao;
	private FreeWifiDBHelper helper;
	
	public MailDao(Context context){
		try {
			this.helper = new FreeWifiDBHelper(context);
			dao= helper.getDao(Mail.class);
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
	 * Upserts one row at a time. The first SQLException ends the loop with the earlier mails
	 * already written, and a null list throws.
	 */
	public void addOrUpdataAll(List<Mail> mails){
		try {
			for (Mail mail : mails) {
				dao.createOrUpdate(mail);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * @return 删除成功的条目数量
	 */
	public int deleteAll(){
		try {
			// Loads every row and deletes that collection; -1 signals an SQLException from either
			// the query or the delete.
			return this.dao.delete(this.dao.queryForAll());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return -1;
	}
	 
	public List<Mail> getUserMail(String phone){
		List<Mail> mails = new ArrayList<Mail>();
		try {
			QueryBuilder<Mail,Integer> queryBuilder = dao.queryBuilder();
			queryBuilder.where().eq("user_phone", phone);
			// Keeps only rows whose user_phone equals the argument, newest first by created_at
			// descending. On failure the empty list is returned.
			PreparedQuery<Mail> query = queryBuilder.orderBy("created_at", false).prepare();
			mails = dao.query(query);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return mails;
	}
	
	public void updataMail(Mail mail){
		try {
			dao.update(mail);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
