/*
 * Queries and maintains UserCard rows through ORMLite, grouping a user's cards by the provider
 * column, which holds string codes matching CardTypeConstant. Network cards use codes 1, 2, 3, 7
 * and 11, phone-credit cards use 6, and other cards use 4, 5, 8, 9, 10 and 12 to 15. Each query
 * also filters on user_phone and sorts by exchange_time descending. The China Mobile and China Net
 * lookups also drop cards whose expiry has passed.
 */
package cn.obnorel.base.dao;

import android.content.Context;

import cn.obnorel.base.bean.UserCard;
import cn.obnorel.base.db.FreeWifiDBHelper;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class UserCardDao {

	private Dao<UserCard, Integer> dao;
	private FreeWifiDBHelper helper;
	
	/**
	 * The helper is created before the try, so only getDao failures are caught; in that case dao
	 * stays null.
	 */
	public UserCardDao(Context context){
		helper = new FreeWifiDBHelper(context);
		try {
			this.dao = helper.getDao(UserCard.class);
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
	 * Upserts one card at a time. An SQLException stops at the failing card and leaves the earlier
	 * ones saved.
	 */
	public void addOrUpdataAll(List<UserCard> cards){
		try {
			for (UserCard userCard : cards) {
				this.dao.createOrUpdate(userCard);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public List<UserCard> getUserNetCards(String phone){
		// Stays null if the query throws, so callers get null rather than an empty list on
		// failure.
		List<UserCard> list = null;
		try {
			QueryBuilder<UserCard, Integer> queryBuilder = dao.queryBuilder();
			// ORMLite combines chained clauses left to right, so this yields (provider 1 or 2 or 3
			// or 7 or 11) and user_phone equal to phone.
			Where<UserCard, Integer> where = queryBuilder.where();
			where.eq("provider", "1").or().eq("provider", "2").or().eq("provider", "3").
			or().eq("provider", "7")
			.or().eq("provider", "11")
			.and().eq("user_phone", phone);
			PreparedQuery<UserCard> query = queryBuilder.orderBy("exchange_time", false).prepare();
			list = dao.query(query);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Returns the number of rows deleted for this card, matched by its id, or -1 on SQLException.
	 */
	public int deleteCard(UserCard card){
		try {
			return this.dao.delete(card);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	public List<UserCard> getUserHuafeiCards(String phone){
		List<UserCard> list = null;
		try {
			QueryBuilder<UserCard,Integer> queryBuilder = dao.queryBuilder();
			queryBuilder.where().eq("provider", "6").and().eq("user_phone", phone);
			PreparedQuery<UserCard> query = queryBuilder.orderBy("exchange_time", false).prepare();
			list = dao.query(query);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	public List<UserCard> getUserOtherCards(String phone) {
		List<UserCard> list = null;
		try {
			QueryBuilder<UserCard, Integer> queryBuilder = dao.queryBuilder();
			// Uses the same left-to-right grouping as getUserNetCards: all nine provider codes are
			// ORed before the phone condition is ANDed.
			Where<UserCard, Integer> where = queryBuilder.where();
			where.eq("provider", "4").or().eq("provider", "5").
			or().eq("provider", "8").
			or().eq("provider", "9").
			or().eq("provider", "12").
			or().eq("provider", "13").
			or().eq("provider", "14").
			or().eq("provider", "15").
			or().eq("provider", "10").
			and().eq("user_phone", phone);
			PreparedQuery<UserCard> query = queryBuilder.orderBy("exchange_time", false).prepare();
			list = dao.query(query);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	public List<UserCard> getUserCMCCCards(String phone) {
		List<UserCard> list = new ArrayList<UserCard>();
		try {
			QueryBuilder<UserCard, Integer> queryBuilder = dao.queryBuilder();
			queryBuilder.where().eq("provider", "1").and().eq("user_phone", phone);
			PreparedQuery<UserCard> query = queryBuilder.orderBy("exchange_time", false).prepare();
			List<UserCard> cards = dao.query(query);
			if(cards!=null){
				for (int i = 0; i < cards.size(); i++) {
					// Compares seconds since the epoch with getExpire_timestamp and keeps a card
					// only while now is strictly earlier. For example, now 500 with expiry 500
					// drops it, and now 499 keeps it.
					if(System.currentTimeMillis()/1000<cards.get(i).getExpire_timestamp()){
						list.add(cards.get(i));
					}
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
			// A query failure discards any partial results and returns null instead of the list.
			list = null;
		}
		return list;
	}

	public List<UserCard> getUserChinaNetCards(String phone) {
		List<UserCard> list = new ArrayList<UserCard>();
		try {
			QueryBuilder<UserCard, Integer> queryBuilder = dao.queryBuilder();
			queryBuilder.where().eq("provider", "3").and().eq("user_phone", phone);
			PreparedQuery<UserCard> query = queryBuilder.orderBy("exchange_time", false).prepare();
			List<UserCard> cards = dao.query(query);
			if(cards!=null){
				for (int i = 0; i < cards.size(); i++) {
					// Applies the same strict expiry test as getUserCMCCCards, here for provider
					// 3.
					if(System.currentTimeMillis()/1000<cards.get(i).getExpire_timestamp()){
						list.add(cards.get(i));
					}
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
			list = null;
			
		}
		return list;
	}
	
	
}
