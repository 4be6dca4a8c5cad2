/*
 * Callback that receives a single boolean status flag.
 */
package cn.obnorel.base.ui.activity;

public interface StatusListener {

	void getStatusNotifier(boolean isNotified);

}
