package cn.obnorel.base.bean;

/**
 * The beans awarded for signing in on the given consecutive day.
 */
public class Sign {
	/**
	 * There are no setters; the values come only from the parsed sign_config list.
	 */
	private int day;
	private int score;

	public int getDay() {
		return day;
	}

	public int getScore() {
		return score;
	}
}
