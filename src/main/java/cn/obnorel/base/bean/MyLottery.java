package cn.obnorel.base.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 「我的彩票」
 *
 */
@DatabaseTable(tableName = "my_lotteries")
public class MyLottery extends BaseDomain {

	/**
	 * Column names for queries. FIELD_USER_PHONE holds the same text as the user_phone column in
	 * Mail and UserCard, so filters by phone read alike across tables.
	 */
	public static final String FIELD_USER_PHONE = "user_phone";
	public static final String FIELD_TERM = "term";
	public static final String FIELD_BET_DATA = "bet_data";
	public static final String FIELD_WIN_DATA = "win_data";
	public static final String FIELD_LOTTERY_NUMBER = "lottery_number";
	public static final String FIELD_SWIFT_NUMBER = "swift_number";
	public static final String FIELD_PRIZE_MONEY = "prize_money";
	public static final String FIELD_PRIZE_STATUS = "prize_status";
	public static final String FIELD_BET_STATUS = "bet_status";

	@DatabaseField(columnName = FIELD_LOTTERY_NUMBER)
    private String lottery_number;
	@DatabaseField(columnName = FIELD_SWIFT_NUMBER)
    private String swift_number;
	/**
	 * bet_data and win_data are free-text columns; nothing here parses or checks their format.
	 */
	@DatabaseField(columnName = FIELD_BET_DATA)
    private String bet_data;
	@DatabaseField(columnName = FIELD_WIN_DATA)
    private String win_data;
	/**
	 * prize_money and bet_status are ints while prize_status is a String, so checks on the two
	 * status fields need different comparisons (== versus equals).
	 */
	@DatabaseField(columnName = FIELD_PRIZE_MONEY)
    private int prize_money;
	@DatabaseField(columnName = FIELD_PRIZE_STATUS)
    private String prize_status;
	@DatabaseField(columnName = FIELD_TERM)
    private String term;
	@DatabaseField(columnName = FIELD_BET_STATUS)
    private int bet_status;

	/**
	 * Records which phone a row belongs to. This column has no key, so one table holds rows for
	 * every phone and reads must filter on it.
	 */
	@DatabaseField(columnName = FIELD_USER_PHONE)
	private String user_phone;

	public String getLottery_number() {
		return lottery_number;
	}

	public void setLottery_number(String lottery_number) {
		this.lottery_number = lottery_number;
	}

	public String getSwift_number() {
		return swift_number;
	}

	public void setSwift_number(String swift_number) {
		this.swift_number = swift_number;
	}

	public String getBet_data() {
		return bet_data;
	}

	public void setBet_data(String bet_data) {
		this.bet_data = bet_data;
	}

	public String getWin_data() {
		return win_data;
	}

	public void setWin_data(String win_data) {
		this.win_data = win_data;
	}

	public int getPrize_money() {
		return prize_money;
	}

	public void setPrize_money(int prize_money) {
		this.prize_money = prize_money;
	}

	public String getPrize_status() {
		return prize_status;
	}

	public void setPrize_status(String prize_status) {
		this.prize_status = prize_status;
	}

	public String getTerm() {
		return term;
	}

	public void setTerm(String term) {
		this.term = term;
	}

	public int getBet_status() {
		return bet_status;
	}

	public void setBet_status(int bet_status) {
		this.bet_status = bet_status;
	}

	public String getUser_phone() {
		return user_phone;
	}

	public void setUser_phone(String user_phone) {
		this.user_phone = user_phone;
	}
}
