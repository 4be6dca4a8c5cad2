/*
 * Lists the user's mail with pull-to-refresh paging. Cached mails for the logged-in user's phone
 * number are shown from MailDao first, then page 1 is requested. Pulling down reloads page 1 and
 * replaces the list; pulling up requests the next page and appends it. Fetched mails are stamped
 * with the logged-in user's phone, when there is one, and saved, so the cache fills as pages load.
 * A page shorter than 20 entries turns pull-up off.
 */
package cn.obnorel.base.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.obnorel.base.bean.Mail;
import cn.obnorel.base.bean.User;
import cn.obnorel.base.dao.MailDao;
import cn.obnorel.base.data.MailReturnData;
import cn.obnorel.base.https.FWHttpClient;
import cn.obnorel.base.ui.adapter.MailListAdapter;
import cn.obnorel.base.utils.AnimUtils;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONObject;

/**
 * 邮箱界面
 * 
 */
public class MailListActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private TextView tv_title;
	private ImageView btn_back;

	private PullToRefreshListView listView;
	private MailListAdapter adapter;

	private MailDao mailDao;

	/**
	 * Page of the latest request, starting at 1. Pull-up advances it before requesting and rolls
	 * it back when that request fails or returns a non-200 code, so a retry asks for the same
	 * page.
	 */
	private int now_page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mail_list);
		mailDao = new MailDao(this);
		initView();

		loadDate();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回键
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
		tv_title.setText("邮件列表");

		listView = (PullToRefreshListView) findViewById(R.id.listview);
		adapter = new MailListAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				now_page = 1;

				getFirstPageMail();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				now_page += 1;

				getMorePageMail();
			}
		});
	}

	// 初始化数据
	private void loadDate() {
		// Every branch ends in a page-1 request. The cache pre-fills the adapter only when it has
		// entries, so with no logged-in user or no cache the list stays empty until the response
		// arrives.
		User user = getLoginUser();
		if (user != null) {
			List<Mail> mails = mailDao.getUserMail(user.getTelephone());
			if (mails != null && mails.size() > 0) {
				adapter.updataDate(mails);
				getFirstPageMail();
			} else {
				getFirstPageMail();
			}
		} else {
			getFirstPageMail();
		}
	}

	// 获取第一页数据
	private void getFirstPageMail() {
		FWHttpClient.getMailList(now_page, getSessionId(),
				getResources().getString(R.string.mail_interface),
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						super.onSuccess(statusCode, response);

						Gson gson = new Gson();
						try {
							MailReturnData mrd = gson.fromJson(
									response.toString(), MailReturnData.class);
							// A failed first page keeps the existing rows and allows only
							// pull-down, so the user can retry.
							if (mrd.getCode() != 200) {
								showToast(mrd.getDetail());
								listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							} else {
								List<Mail> mails = mrd.getData();
								User user = getLoginUser();
								// An empty page leaves the adapter as it was, so cached rows stay
								// visible.
								if (mails != null && mails.size() > 0) {
									if (user != null) {
										for (Mail mail : mails) {
											mail.setUser_phone(user
													.getTelephone());
										}
									}
									mailDao.addOrUpdataAll(mails);
									adapter.updataDate(mails);
								}

								// For example, 20 mails enable both directions, while 7 or 0 allow
								// only pull-down because no further page is expected.
								if (mails != null && mails.size() < 20) {
									listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								} else {
									listView.setMode(PullToRefreshBase.Mode.BOTH);
								}

							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFinish() {
						super.onFinish();
						listView.onRefreshComplete();
					}

					@Override
					public void onStart() {
						super.onStart();
						// Shows the refresh indicator for loads started in code too, such as the
						// one from onCreate; onFinish hides it again.
						listView.setRefreshing(true);
					}

				}

		);
	}

	// 获取更多页数据
	private void getMorePageMail() {
		FWHttpClient.getMailList(now_page, getSessionId(), getResources()
				.getString(R.string.mail_interface),
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						super.onSuccess(statusCode, response);
						Gson gson = new Gson();
						try {
							MailReturnData mrd = gson.fromJson(
									response.toString(), MailReturnData.class);
							if (mrd.getCode() == 200) {
								List<Mail> mails = mrd.getData();
								User user = getLoginUser();
								if (mails != null && mails.size() > 0) {
									if (user != null) {

										for (Mail mail : mails) {
											mail.setUser_phone(user
													.getTelephone());
										}
									}
									mailDao.addOrUpdataAll(mails);
									adapter.addMore(mails);
								}

								if (mails != null && mails.size() < 20) {
									listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								} else {
									listView.setMode(PullToRefreshBase.Mode.BOTH);
								}
							} else {
								// Undoes the increment from onPullUpToRefresh; a failed request
								// for page 3 sets now_page back to 2.
								now_page -= 1;
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(Throwable error) {
						super.onFailure(error);
						now_page -= 1;
					}

					@Override
					public void onFinish() {
						super.onFinish();
						listView.onRefreshComplete();
					}

				}

		);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions run one ahead of adapter indexes here, so position 1 maps to the first
		// mail. The mail is marked read (status 1) and saved before the detail screen opens.
		Mail mail = adapter.getMails().get(position - 1);
		mail.setMail_status(1);
		mailDao.updataMail(mail);
		Bundle b = new Bundle();
		b.putString("mail_id", mail.getMail_id());
		openActivity(this, MailDetailActivity.class, b);

	}

	@Override
	protected void onResume() {
		super.onResume();

		// The clicked Mail object was changed in place, so redrawing on return shows its new read
		// status.
		adapter.notifyDataSetChanged();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
