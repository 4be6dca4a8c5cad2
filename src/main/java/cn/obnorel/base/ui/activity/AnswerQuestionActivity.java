/*
 * Feedback screen built on the Umeng FeedbackAgent: the conversation's reply list is shown through
 * an ArrayAdapter, and onClick sends the typed text as a user reply. The layout is set after
 * BaseActivity.onCreate, so this class binds the title bar and back button itself.
 */
package cn.obnorel.base.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.obnorel.base.utils.AnimUtils;

import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;

/**
 * 问题反馈：用户的反馈会话
 */
public class AnswerQuestionActivity extends BaseActivity implements View.OnClickListener {

	private ImageView btn_back;
	private TextView tv_title;
	private ListView replyList;
	private EditText replyContent;
	private Button btn_send;
	private FeedbackAgent agent;
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_answer_question);
		// The agent must exist before initView, because the adapter is built from
		// agent.getReplyList().
		agent = new FeedbackAgent(this);
		initView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.umeng_fb_send:
			// The input is trimmed, so text made only of spaces counts as empty and shows the
			// prompt instead of being sent.
			String content = replyContent.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				showToast("请输入反馈内容");
				return;
			}
			agent.addUserReply(content);
			// The box is cleared only after the reply is handed to the agent.
			replyContent.setText("");
			// The adapter is refreshed from the reply list it was built on, and the selection then
			// jumps to index count - 1 to show the newest entry.
			adapter.notifyDataSetChanged();
			replyList.setSelection(adapter.getCount() - 1);
			break;
		case R.id.btn_left:
			finish();
			AnimUtils.slideToRight(this);
			break;
		}
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setVisibility(View.VISIBLE);
		tv_title.setText("问题反馈");

		btn_back = (ImageView) findViewById(R.id.btn_left);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setImageResource(R.drawable.bg_btn_back);
		btn_back.setOnClickListener(this);

		replyList = (ListView) findViewById(R.id.umeng_fb_reply_list);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, agent.getReplyList());
		replyList.setAdapter(adapter);

		replyContent = (EditText) findViewById(R.id.umeng_fb_reply_content);
		btn_send = (Button) findViewById(R.id.umeng_fb_send);
		btn_send.setOnClickListener(this);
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
