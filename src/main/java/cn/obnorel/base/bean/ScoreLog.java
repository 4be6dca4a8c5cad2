package cn.obnorel.base.bean;

/**
 * One change of the user's beans: incr is the signed amount, os the platform it was made on.
 */
public class ScoreLog {
	/**
	 * created_at is kept as the server's text and is never parsed into a date.
	 */
	private String created_at;
	private int incr;
	private String os;

	public String getCreated_at() {
		return created_at;
	}

	public int getIncr() {
		return incr;
	}

	public String getOs() {
		return os;
	}
}
