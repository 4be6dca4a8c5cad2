// Stand-in for the offer-wall SDK's points callback.
package cn.obnorel.base.ui.activity;

public interface UpdatePointsListener {

	void getUpdatePoints(boolean isOk, int score);

	void getUpdatePointsFailed(String msg);
}
