/*
 * Shows the logged-in user's score log as a paged pull-to-refresh list. onCreate reads the login
 * user, wires the views and requests page 1. Pulling down resets now_page to 1 and reloads the
 * list; pulling up increments now_page and appends the next page. Both requests share now_page,
 * the adapter and the loading and failure overlays. A page with fewer than 20 entries is treated
 * as the last one and switches the list to pull-down only.
 */
package cn.obnorel.base.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.obnorel.base.R;
import cn.obnorel.base.bean.ScoreLog;
import cn.obnorel.base.bean.User;
import cn.obnorel.base.data.ScoreLogReturnData;
import cn.obnorel.base.https.FWHttpClient;
import cn.obnorel.base.ui.adapter.ScoreListAdapter;
import cn.obnorel.base.utils.AnimUtils;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class ScoreLogActivity extends BaseActivity implements View.OnClickListener{

	private RelativeLayout loading, load_fail;
	private ImageView btn_back;
	private TextView tv_title; // 标题
	private PullToRefreshListView listView;
	private User user;
	private ScoreListAdapter adapter;
	
	/**
	 * 1-based page number sent with every request; pull-down resets it to 1, and pull-up
	 * increments it before the request goes out.
	 */
	private int now_page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_score_log);

		// Read once here; getFirstPageLog checks it for null, but getMorePageLog uses it without a
		// check.
		user = getLoginUser();
		initView();
		getFirstPageLog();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			AnimUtils.slideToRight(this);
			break;

		default:
			break;
		}
	}

	private void initView() {
		btn_back = (ImageView) findViewById(R.id.btn_left);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setImageResource(R.drawable.bg_btn_back);
		btn_back.setOnClickListener(this);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setVisibility(View.VISIBLE);
		tv_title.setText("银豆明细");

		loading = (RelativeLayout) findViewById(R.id.rl_loading);
		load_fail = (RelativeLayout) findViewById(R.id.rl_load_faile);
		// Stays visible until the first-page request answers; the success, error-code and failure
		// paths all hide it.
		loading.setVisibility(View.VISIBLE);

		listView = (PullToRefreshListView) findViewById(R.id.listview);
		adapter = new ScoreListAdapter(this);
		listView.setAdapter(adapter);

		// OnRefreshListener2 gives a separate callback for each pull direction, so the Mode set
		// after each page decides whether pull-up is offered at all.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 刷新
				now_page = 1;
				getFirstPageLog();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 加载下一页
				now_page++;
				getMorePageLog();
			}
		});
	}

	private void getFirstPageLog() {
		if (user == null) {
			load_fail.setVisibility(View.VISIBLE);
			loading.setVisibility(View.GONE);
		} else {
			// Every callback calls onRefreshComplete, so the pull indicator stops whether the
			// request succeeds, fails or is stopped.
			FWHttpClient.getScoreLog(user.getTelephone(), now_page, null, null,
					new RequestCallBack<String>() {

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
								// A malformed body throws here; the exception is only printed, so
								// the overlays keep whatever state they had.
								ScoreLogReturnData data = gson.fromJson(responseInfo.result, ScoreLogReturnData.class);
								if(data.getCode() == 200){
									List<ScoreLog> log = data.getData();
									adapter.updataData(log);
									
									// The page result picks the mode: 0 entries shows a toast and
									// leaves the mode as it was, 7 entries gives PULL_FROM_START
									// and turns pull-up off, and 20 entries gives BOTH.
									if(log == null || log.size() <= 0)
										showToast("没有银豆记录，快去赚取吧");
									else if(log.size() < 20)
										// 到底了
										listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
									else
										// 不知道是否已经到底了
										listView.setMode(PullToRefreshBase.Mode.BOTH);
									
									load_fail.setVisibility(View.GONE);
									loading.setVisibility(View.GONE);
								}else{
									load_fail.setVisibility(View.VISIBLE);
									loading.setVisibility(View.GONE);
									showToast(data.getDetail());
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
	}
	
	
	/**
	 * Passes the result to addMore, so rows are appended, whereas the first page goes through
	 * updataData.
	 */
	private void getMorePageLog(){
		FWHttpClient.getScoreLog(user.getTelephone(), now_page, null, null,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						listView.onRefreshComplete();
						Gson gson = new Gson();
						try {
							ScoreLogReturnData data = gson.fromJson(responseInfo.result, ScoreLogReturnData.class);
							// A non-200 code only stops the pull indicator, because
							// onRefreshComplete already ran above; the list and the mode stay
							// unchanged.
							if(data.getCode() == 200){
								
								List<ScoreLog> log = data.getData();
								
								
								// A null page falls into the else branch and leaves BOTH. For
								// example, a page of 12 entries switches to PULL_FROM_START.
								if(log != null && log.size() < 20)
									// 到底了
									listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								else
									// 不知道是否已经到底了
									listView.setMode(PullToRefreshBase.Mode.BOTH);
								
								adapter.addMore(log);

								load_fail.setVisibility(View.GONE);
								loading.setVisibility(View.GONE);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// On failure only the indicator stops; now_page keeps its incremented
						// value.
						listView.onRefreshComplete();
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng session tracking needs onResume and onPause calls to come in pairs.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
