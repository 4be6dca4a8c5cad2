/*
 * Shows one mail fetched from the server by the id passed in the "mail_id" extra. onCreate reads
 * the id, binds the views and starts the request. On code 200, the first element of the response's
 * "data" array supplies the title and content. Links found in the content are swapped for
 * MyURLSpan, so tapping one opens WebActivity inside the app.
 */
package cn.obnorel.base.ui.activity;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.obnorel.base.https.FWHttpClient;
import cn.obnorel.base.utils.AnimUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * 邮件详情
 * 
 */
public class MailDetailActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_title;
	private ImageView btn_back;
	private String id;

	private TextView mail_title;
	private TextView mail_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mail_detail);
		// The launching intent must carry extras; getExtras() returns null otherwise and this line
		// throws.
		id = getIntent().getExtras().getString("mail_id");
		initView();
		getMailDetail();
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
		tv_title.setText("邮件详情");
		tv_title.setVisibility(View.VISIBLE);

		mail_title = (TextView) findViewById(R.id.mail_title);
		mail_content = (TextView) findViewById(R.id.mail_content);
	}

	private void getMailDetail() {
		FWHttpClient.getMailDetail(
				getResources().getString(R.string.mail_interface),
				getSessionId(), id, new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog("获取邮件详情...");
					}

					// The dialog opened in onStart is closed in onStopped, onSuccess and
					// onFailure, so a cancelled request also clears it.
					@Override
					public void onStopped() {
						super.onStopped();
						closeProgressDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						closeProgressDialog();
						try {
							JSONObject data = new JSONObject(response.result);

							// Any code other than 200 shows the server's "detail" text instead of
							// the mail.
							if (200 == data.optInt("code")) {
								mail_title.setText(data.optJSONArray("data")
										.optJSONObject(0).optString("title"));
								mail_content.setText(data.optJSONArray("data")
										.optJSONObject(0).optString("content"));
								CharSequence text = mail_content.getText();
								// Runs only when the view keeps its text as a Spannable, for
								// example when it auto-links. The URL spans are collected first,
								// all spans are cleared from a copy, and each URL range gets a
								// MyURLSpan, so a tap is not handled twice. Clearing removes every
								// span type, not only links.
								if (text instanceof Spannable) {
									int end = text.length();
									Spannable sp = (Spannable) text;
									URLSpan[] urls = sp.getSpans(0, end,
											URLSpan.class);
									SpannableStringBuilder style = new SpannableStringBuilder(
											text);
									style.clearSpans();// should clear old spans
									for (URLSpan url : urls) {
										MyURLSpan myURLSpan = new MyURLSpan(
												url.getURL());
										style.setSpan(
												myURLSpan,
												sp.getSpanStart(url),
												sp.getSpanEnd(url),
												Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
									}
									mail_content.setText(style);
								}
							} else {

								showToast(data.optString("detail"));
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						closeProgressDialog();
						showToast("获取失败");

					}
				});
	}

	/**
	 * A clickable span that takes the place of a URLSpan; a tap opens WebActivity with the link in
	 * the "url" extra instead of the default URLSpan handling.
	 */
	private class MyURLSpan extends ClickableSpan {
		private String url;

		public MyURLSpan(String url) {
			this.url = url;
		}

		@Override
		public void onClick(View widget) {

			Bundle b = new Bundle();
			b.putString("url", url);
			openActivity(MailDetailActivity.this, WebActivity.class, b);
		}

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
