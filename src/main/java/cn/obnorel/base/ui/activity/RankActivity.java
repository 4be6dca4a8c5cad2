/*
 * Shows a paged wealth ranking list with pull-to-refresh and, for a logged-in user, that user's
 * own rank in a text line. Pull-down reloads page 1 and replaces the adapter's rows, while pull-up
 * fetches the next page and appends it. Both share the now_page counter and switch the list's pull
 * mode to decide whether more pages can be requested. The own-rank request runs in onCreate, on
 * every onResume while logged in, and whenever a "LOGIN_SUCCESS" broadcast reaches the receiver
 * registered in onCreate and unregistered in onDestroy.
 */
package cn.obnorel.base.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.obnorel.base.R;
import cn.obnorel.base.bean.Rank;
import cn.obnorel.base.bean.User;
import cn.obnorel.base.data.MyRankReturnData;
import cn.obnorel.base.data.RankReturnData;
import cn.obnorel.base.https.FWHttpClient;
import cn.obnorel.base.ui.adapter.RankListAdapter;
import cn.obnorel.base.utils.AnimUtils;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 财富排名
 */
public class RankActivity extends BaseActivity implements View.OnClickListener {
	private PullToRefreshListView listView;
	private TextView tv_title;
	private ImageView btn_back;

	private RankListAdapter adapter;

	private TextView tv_login;
	private TextView tv_rank;

	// 加载进度与加载失败
	private RelativeLayout loading, load_fail;

	/**
	 * 1-based number of the last ranking page requested; a full reload resets it to 1, each
	 * pull-up raises it before its request, and it is lowered again if that request fails or
	 * returns a non-200 code.
	 */
	private int now_page = 1;

	/**
	 * Registered by initReceiver from onCreate and unregistered in onDestroy, so exactly one
	 * registration must exist per instance when the screen is destroyed.
	 */
	private MyReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rank);
		initView();
		getFirstPageRank();
		getMyRank();
		initReceiver();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_login:
			gotoLogin(this);
			break;
		case R.id.btn_left:
			finish();
			AnimUtils.slideToRight(this);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		
		// Also runs when coming back from login, so the prompt is hidden and the rank line reset
		// to a placeholder before the rank is fetched again.
		User user = getLoginUser();
		if (user == null) {
			tv_login.setVisibility(View.VISIBLE);
		} else {
			tv_login.setVisibility(View.GONE);
			tv_rank.setText("获取排名...");
			getMyRank();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setVisibility(View.VISIBLE);
		tv_title.setText("财富榜");

		btn_back = (ImageView) findViewById(R.id.btn_left);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setImageResource(R.drawable.bg_btn_back);
		btn_back.setOnClickListener(this);

		tv_login = (TextView) findViewById(R.id.tv_login);
		tv_login.setOnClickListener(this);

		tv_rank = (TextView) findViewById(R.id.tv_rank);

		loading = (RelativeLayout) findViewById(R.id.rl_loading);
		load_fail = (RelativeLayout) findViewById(R.id.rl_load_faile);

		// Stays up until the first page request either succeeds with code 200 or fails; in the
		// failure cases the failure view replaces it.
		loading.setVisibility(View.VISIBLE);

		listView = (PullToRefreshListView) findViewById(R.id.listview);
		adapter = new RankListAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				getFirstPageRank();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getMorePageRank();
			}
		});
	}

	/**
	 * Reloads from page 1 and replaces all rows. A page holds 20 rows here: fewer than 20 means it
	 * is the last page, so only pull-down stays enabled, while 20 or more enables both directions.
	 * A null or empty list is still passed to updataDate and leaves the pull mode as it was.
	 */
	private void getFirstPageRank() {
		now_page = 1;
		FWHttpClient.getUserRank(now_page, new RequestCallBack<String>() {

			@Override
			public void onStopped() {
				super.onStopped();
				listView.onRefreshComplete();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				listView.onRefreshComplete();
				Gson gson = new Gson();
				try {
					RankReturnData returnData = gson.fromJson(
							responseInfo.result, RankReturnData.class);
					// A non-200 code counts as failure: the failure view is shown and the server's
					// detail text is toasted.
					if (returnData.getCode() != 200) {
						load_fail.setVisibility(View.VISIBLE);
						loading.setVisibility(View.GONE);
						showToast(returnData.getDetail());
					} else {
						List<Rank> ranks = returnData.getData();
						 adapter.updataDate(ranks);
                        if (ranks != null && ranks.size()>0) {
                            if (ranks.size()<20) {
                                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }else {
                                listView.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                          
                        }
						load_fail.setVisibility(View.GONE);
						loading.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				listView.onRefreshComplete();
				load_fail.setVisibility(View.VISIBLE);
				loading.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Advances now_page first, so the request asks for the next page. onSuccess and onFailure both
	 * call onStopped explicitly, and the mode chosen there replaces any mode set in onSuccess.
	 */
	private void getMorePageRank() {
		now_page++;
		FWHttpClient.getUserRank(now_page, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Gson gson = new Gson();
				try {
                    RankReturnData returnData = gson.fromJson(responseInfo.result, RankReturnData.class);
					if (returnData.getCode() == 200) {
						List<Rank> ranks = returnData.getData();
                        if (ranks != null && ranks.size()>0) {
                            if (ranks.size()<20) {
                                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }else {
                                listView.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                            adapter.addMore(ranks);
                            
                        }
						
						load_fail.setVisibility(View.GONE);
						loading.setVisibility(View.GONE);
					} else {
						// Undoes the advance so the next pull-up asks for the same page again.
						now_page--;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				onStopped();
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				now_page--;
				onStopped();
			}

			@Override
			public void onStopped() {
				super.onStopped();
				listView.onRefreshComplete();
				// Caps paging at 10 pages. For example, now_page 9 plus one successful pull-up
				// gives 10, and pull-up is switched off. If that request failed, now_page is back
				// at 9 and both directions remain.
				if (now_page >=10) {
				    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
				else{
				    listView.setMode(PullToRefreshBase.Mode.BOTH);
                }
			}
		});
	}

	/**
	 * Does nothing unless getLoginUser returns a user. The session id selects whose rank comes
	 * back, read as the num of the first data entry.
	 */
	private void getMyRank() {
		User user = getLoginUser();
		if (user != null) {
			FWHttpClient.getMyRank(getSessionId(),
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Gson gson = new Gson();
							try {
								MyRankReturnData returnData = gson.fromJson(
										responseInfo.result,
										MyRankReturnData.class);
								if (returnData.getCode() == 200) {
									if (returnData.getData() != null
											&& returnData.getData().size() > 0) {
										int myRank = returnData.getData()
												.get(0).getNum();
										// Ranks above 200 are shown as a not-on-the-list message
										// instead of a number: 201 gives the encouragement text,
										// while 37 gives "您的排名是37".
										if (myRank > 200) {
											tv_rank.setText("没能上榜，努力赚银豆吧！！");
										} else {
											tv_rank.setText("您的排名是" + myRank);
										}
									} else {
										tv_rank.setText("获取排名失败");
									}
								} else {
									tv_rank.setText("获取排名失败");
									showToast(returnData.getDetail());
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							tv_rank.setText("获取排名失败");
						}
					});
		}
	}

	/**
	 * Listens for the same "LOGIN_SUCCESS" action that RegisterCodeActivity broadcasts after
	 * storing the new user, so the own-rank line refreshes without leaving this screen.
	 */
	private void initReceiver() {
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("LOGIN_SUCCESS");

		registerReceiver(receiver, filter);
	}

	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("LOGIN_SUCCESS".equals(action)) {
				getMyRank();
			}
		}
	}
}
