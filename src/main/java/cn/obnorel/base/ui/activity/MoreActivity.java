/*
 * Shows a "More" menu in which each of eight row layouts opens its own screen or the recommend
 * wall. The back image in the title bar finishes the activity with a slide-to-right animation.
 * initView wires every row and the back image to one shared onClick switch, which dispatches by
 * view id.
 */
package cn.obnorel.base.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.obnorel.base.utils.AnimUtils;

import com.adver.wall.recommendwall.RecommendWallSDK;
import com.umeng.analytics.MobclickAgent;

public class MoreActivity extends BaseActivity implements View.OnClickListener{

	private RelativeLayout layout_rank;	// 排行
	private RelativeLayout layout_tool;	//工具
	private RelativeLayout layout_app;	//推荐应用
	private RelativeLayout layout_question;		//常见问题
	private RelativeLayout layout_fb;	//问题反馈
	private RelativeLayout layout_share;	//分享设置
	private RelativeLayout layout_invite;	//邀请徒弟
	private RelativeLayout layout_about;	//关于我们
	private TextView tv_title;
	private ImageView btn_back;
	/**
	 * initView must run after setContentView, because findViewById only finds views once the
	 * layout has been inflated.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		
		initView();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_rank:
			openActivity(this, RankActivity.class, null);
			break;
		
		case R.id.layout_tool:
			openActivity(this, ToolActivity.class, null);
			break;
			
		// This row opens no activity here; it asks the RecommendWallSDK instance for this activity
		// to show its wall.
		case R.id.layout_app:
			RecommendWallSDK.getInstance(this).showRecommendWall();
			break;
			
		case R.id.layout_question:
			openActivity(this, QuestionActivity.class, null);
			break;
		case R.id.layout_fb:
			openActivity(this, AnswerQuestionActivity.class, null);
			break;
		case R.id.layout_share:
			openActivity(this, ShareSettingActivity.class, null);
			break;
		case R.id.layout_invite:
			openActivity(this, InviteFriendActivity.class, null);
			break;
		case R.id.layout_about:
			openActivity(this, AboutActivity.class, null);
			break;
		
		// btn_left is the title bar's back image set up in initView; the slide animation is
		// applied right after finish so the exit transition moves to the right.
		case R.id.btn_left:
			finish();
			AnimUtils.slideToRight(this);
			break;
		default:
			break;
		}
	}
	
	/**
	 * A row or button that is never found here and given this listener has no click handling, even
	 * if onClick has a case for its id.
	 */
	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setVisibility(View.VISIBLE);
		tv_title.setText("更多");

		btn_back = (ImageView) findViewById(R.id.btn_left);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setImageResource(R.drawable.bg_btn_back);
		btn_back.setOnClickListener(this);
		
		layout_rank = (RelativeLayout) findViewById(R.id.layout_rank);
		layout_rank.setOnClickListener(this);
		
		layout_tool = (RelativeLayout) findViewById(R.id.layout_tool);
		layout_tool.setOnClickListener(this);
		
		layout_app = (RelativeLayout) findViewById(R.id.layout_app);
		layout_app.setOnClickListener(this);
		
		layout_question = (RelativeLayout) findViewById(R.id.layout_question);
		layout_question.setOnClickListener(this);
		
		layout_fb = (RelativeLayout) findViewById(R.id.layout_fb);
		layout_fb.setOnClickListener(this);
		
		layout_share = (RelativeLayout) findViewById(R.id.layout_share);
		layout_share.setOnClickListener(this);
		
		layout_invite = (RelativeLayout) findViewById(R.id.layout_invite);
		layout_invite.setOnClickListener(this);
		
		layout_about = (RelativeLayout) findViewById(R.id.layout_about);
		layout_about.setOnClickListener(this);
		
	}
	/**
	 * Paired with onPause so the analytics agent records when this screen starts and stops being
	 * visible.
	 */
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
