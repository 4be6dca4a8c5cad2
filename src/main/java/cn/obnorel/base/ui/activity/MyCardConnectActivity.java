/*
 * Shows the cards passed in the "cards" extra as swipeable pages with a dot indicator, one page
 * per card. The title comes from the first card's provider, the back arrow closes the screen with
 * a slide, and resume and pause are reported to Umeng analytics.
 */
package cn.obnorel.base.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.obnorel.base.bean.UserCard;
import cn.obnorel.base.ui.adapter.ConnectViewFlowAdapter;
import cn.obnorel.base.ui.widget.CircleFlowIndicator;
import cn.obnorel.base.ui.widget.ViewFlow;
import cn.obnorel.base.utils.AnimUtils;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 我的有效上网卡：左右滑动查看每张卡的账号密码
 */
public class MyCardConnectActivity extends BaseActivity {

	private ImageView btn_back;
	private TextView tv_title;
	private ViewFlow viewFlow;
	private ConnectViewFlowAdapter adapter;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycard_connect);

		List<UserCard> cards = (List<UserCard>) getIntent().getSerializableExtra("cards");

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setVisibility(View.VISIBLE);
		// Needs at least one card: a missing extra or an empty list throws here. Provider 3 picks
		// the ChinaNet title; any other value picks the CMCC one.
		if (3 == cards.get(0).getProvider()) {
			tv_title.setText("我的ChinaNet卡");
		} else {
			tv_title.setText("我的CMCC卡");
		}

		btn_back = (ImageView) findViewById(R.id.btn_left);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setImageResource(R.drawable.bg_btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				AnimUtils.slideToRight(MyCardConnectActivity.this);
			}
		});

		viewFlow = (ViewFlow) findViewById(R.id.viewFlow);
		adapter = new ConnectViewFlowAdapter(this);
		viewFlow.setAdapter(adapter);
		CircleFlowIndicator indic = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
		viewFlow.setFlowIndicator(indic);
		// Setting the side buffer to the card count keeps every card as a built page, since from
		// page 0 the buffer reaches past the last one. The indicator takes its dot count from the
		// side buffer, so it draws one dot per card.
		viewFlow.setmSideBuffer(cards.size());
		adapter.updataDate(cards);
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
