/*
 * Lists the share activities fetched with FWHttpClient.getActivities("share_list") and opens the
 * tapped one by passing its url to JumpUtils.jumpUrlAnalysis with the login user. The list is
 * fetched once in onCreate under a progress dialog. A reply with code 200 fills the adapter, any
 * other code toasts its detail, and a failed request toasts a network error. Resume and pause go
 * to Umeng analytics.
 */
package cn.obnorel.base.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.obnorel.base.bean.MyActivity;
import cn.obnorel.base.data.ActivityReturnData;
import cn.obnorel.base.https.FWHttpClient;
import cn.obnorel.base.ui.adapter.EarnListAdapter;
import cn.obnorel.base.utils.AnimUtils;
import cn.obnorel.base.utils.JumpUtils;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

/**
 * 分享活动列表，点击进入分享页
 */
public class ShareListActivity extends BaseActivity {

	private ImageView btn_back;
	private TextView tv_title;
	private ListView listView;
	private EarnListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_list);
		initView();
		// initView must come first, because the response handler writes into the adapter that
		// initView creates.
		getShareList();
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setVisibility(View.VISIBLE);
		tv_title.setText("分享赚银豆");

		btn_back = (ImageView) findViewById(R.id.btn_left);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setImageResource(R.drawable.bg_btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				AnimUtils.slideToRight(ShareListActivity.this);
			}
		});

		listView = (ListView) findViewById(R.id.share_list);
		adapter = new EarnListAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				MyActivity share = adapter.getItem(i);
				// An empty Bundle goes along as the extras for the jump.
				JumpUtils.jumpUrlAnalysis(ShareListActivity.this, share.getUrl(), getLoginUser(), new Bundle());
			}
		});
	}

	private void getShareList() {
		showProgressDialog();
		FWHttpClient.getActivities("share_list", new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					// Unparsable content, or empty content that Gson turns into null, throws and
					// is only printed, so the list stays unchanged.
					ActivityReturnData data = new Gson().fromJson(content, ActivityReturnData.class);
					if (data.getCode() == 200) {
						adapter.updataDate(data.getData());
					} else {
						showToast(data.getDetail());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable throwable, String s) {
				super.onFailure(throwable, s);
				showToast("网络异常");
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// The dialog is closed here rather than in onSuccess and onFailure, so both
				// outcomes share one close.
				closeProgressDialog();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
