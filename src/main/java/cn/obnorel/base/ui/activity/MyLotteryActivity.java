/*
 * Shows the logged-in user's lottery cards in a pull-to-refresh list, first from the local
 * database and then from the server. onCreate builds the views, creates the DAO, and only then
 * calls getDate, which needs both the adapter and the DAO. getDate fills the list from cached rows
 * and always requests page 1 from the server. Pull-down resets now_page to 1, then replaces both
 * the list and the cache with that page. Pull-up increments now_page and appends the new rows to
 * both. Each server page also decides whether pull-up paging stays on.
 */
package cn.obnorel.base.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.obnorel.base.R;
import cn.obnorel.base.bean.MyLottery;
import cn.obnorel.base.bean.User;
import cn.obnorel.base.dao.MyLotteryDao;
import cn.obnorel.base.data.MyLotteryReturnData;
import cn.obnorel.base.https.FWHttpClient;
import cn.obnorel.base.ui.adapter.MyLotteryListAdapter;
import cn.obnorel.base.utils.AnimUtils;
import cn.obnorel.base.utils.JumpUtils;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 我的彩票卡
 * 
 */
public class MyLotteryActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView btn_back;
	private TextView tv_title;
	private PullToRefreshListView listview;
	private RelativeLayout layout_no_card;
	private Button btn_go_exchange;

	private MyLotteryListAdapter adapter;
	private MyLotteryDao lotteryDao;

	/**
	 * Page number sent with each request. Pull-down sets it to 1, and pull-up increments it before
	 * requesting, so two pull-ups after a refresh ask for page 3.
	 */
	private int now_page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_card);

		initView();

		//初始化数据库
		lotteryDao = new MyLotteryDao(this);

		//从本地获取数据
		getDate();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_go_exchange:
			// Sends a broadcast with action ACTION_GO_EXCHANGE, then closes this screen with a
			// right-slide transition.
			Intent intent = new Intent("ACTION_GO_EXCHANGE");
			sendBroadcast(intent);
			finish();
			AnimUtils.slideToRight(this);
			break;
		case R.id.btn_left:
			finish();
			AnimUtils.slideToRight(MyLotteryActivity.this);
			break;
		default:
			break;
		}

	}

	/**
	 * 初始化相关View
	 */
	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setVisibility(View.VISIBLE);
		tv_title.setText("我的彩票卡");
		tv_title.setTextColor(getResources().getColor(R.color.text_deep_title));
		btn_back = (ImageView) findViewById(R.id.btn_left);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setImageResource(R.drawable.bg_btn_back);
		btn_back.setOnClickListener(this);

		layout_no_card = (RelativeLayout) findViewById(R.id.layout_no_card);
		btn_go_exchange = (Button) findViewById(R.id.btn_go_exchange);
		btn_go_exchange.setOnClickListener(this);

		listview = (PullToRefreshListView) findViewById(R.id.listview);
		adapter = new MyLotteryListAdapter(MyLotteryActivity.this);
		listview.setAdapter(adapter);

		// OnRefreshListener2 gives separate callbacks for pulling from the top (reload) and from
		// the bottom (next page).
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				now_page = 1;
				getMyLotterFromServerFirst();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				now_page++;
				getMyLotterFromServerMore();
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Every row opens the same page; the clicked position is not used.
				String url = "inhttp://fl.act.qq.com/41698/addev/h5/74986";
				User user = getLoginUser();
				Bundle bundle = new Bundle();
				bundle.putString("title", "说明");
				JumpUtils.jumpUrlAnalysis(MyLotteryActivity.this, url, user, bundle);
			}
		});
	}

	/**
	 * 从本地数据库中获取我的彩票卡
	 * 
	 */
	private void getDate() {
		User user = getLoginUser();
		// Cached rows are looked up by the user's telephone, which saveMyLotteryLocal writes onto
		// each card before storing it.
		List<MyLottery> list = lotteryDao.getUserLottery(user.getTelephone());
		if (list != null && list.size() != 0) {
			adapter.updateData(list);
			// Shows the refresh indicator over the cached rows until the request's onFinish clears
			// it. Both branches request page now_page, which is still 1 here.
			listview.setRefreshing(true);
			//同时从服务器获取并更新信息
			getMyLotterFromServerFirst();
		} else {
			//没有记录
			getMyLotterFromServerFirst();
		}
	}

	/**
	 * 获取服务器上的我的彩票
	 * 
	 */
	private void getMyLotterFromServerFirst() {
		FWHttpClient.getMyLottery(MyLotteryActivity.this, getSessionId(),
				now_page, new AsyncHttpResponseHandler() {
					@Override
					public void onFinish() {
						super.onFinish();
						// onFinish runs after both success and failure, so the refresh indicator
						// always stops.
						listview.onRefreshComplete();
					}

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						Gson gson = new Gson();
						try {
							MyLotteryReturnData data = gson
									.fromJson(content, MyLotteryReturnData.class);
							// Only code 200 counts as success. Any other code shows the server's
							// detail text and the empty-card layout.
							if (data.getCode() == 200) {
								List<MyLottery> list = data.getData();
								if (list != null && list.size() > 0) {
									adapter.updateData(list);
									// Passing true clears saved rows before storing, so after a
									// refresh the cache holds only page one.
									saveMyLotteryLocal(list, true);
									layout_no_card.setVisibility(View.GONE);
								} else {
									layout_no_card.setVisibility(View.VISIBLE);
								}
								// A full page of 20 or more keeps BOTH modes so pull-up can fetch
								// more. A page of 15 switches to PULL_FROM_START and ends paging.
								// A null list leaves the mode unchanged.
								if (list != null && list.size() < 20) {
									listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								} else if (list != null && list.size() >= 20) {
									listview.setMode(PullToRefreshBase.Mode.BOTH);
								}
							} else {
								showToast(data.getDetail());
								layout_no_card.setVisibility(View.VISIBLE);
							}
						} catch (Exception e) {
							// Parse or bean errors are only printed, and the list keeps what it
							// showed before.
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 保存
	 * @param cards
	 * @param isRefresh 是否是整个刷新，如果是，就先清除已经保存的所有数据
	 */
	private void saveMyLotteryLocal(List<MyLottery> cards, boolean isRefresh) {
		if (isRefresh) {
			//先清除所有数据
			lotteryDao.deleteAll();
		}
		//然后更新数据
		User user = getLoginUser();
		// Stamping the telephone ties each row to this user so getUserLottery can find it later.
		for (MyLottery card : cards) {
			card.setUser_phone(user.getTelephone());
		}
		lotteryDao.addAll(cards);
	}

	/**
	 * 从服务器获取更多的我的彩票卡
	 * 
	 */
	private void getMyLotterFromServerMore() {
		// Same request as the first-page fetch, but results are appended rather than replacing the
		// list, and the empty-card layout is never touched.
		FWHttpClient.getMyLottery(MyLotteryActivity.this, getSessionId(),
				now_page, new AsyncHttpResponseHandler() {
					@Override
					public void onFinish() {
						super.onFinish();
						listview.onRefreshComplete();
					}

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						Gson gson = new Gson();
						try {
							MyLotteryReturnData data = gson
									.fromJson(content, MyLotteryReturnData.class);
							if (data.getCode() == 200) {
								List<MyLottery> list = data.getData();
								// An empty next page keeps the existing rows and cache as they
								// are.
								if (list != null && list.size() > 0) {
									adapter.addData(list);
									saveMyLotteryLocal(list, false);
								}
								if (list != null && list.size() < 20) {
									listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								} else if (list != null && list.size() >= 20) {
									listview.setMode(PullToRefreshBase.Mode.BOTH);
								}
							} else {
								showToast(data.getDetail());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starts analytics session tracking, paired with the call in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(MyLotteryActivity.this);
	}
}
