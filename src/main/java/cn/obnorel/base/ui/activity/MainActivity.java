/*
 * Hosts a two-page ViewPager whose selected page sets the title text and decides which of two
 * page-switch layouts is visible. Pages change from those layouts, from two broadcast actions, and
 * from a login check at startup. onCreate builds the views, initialises the third-party SDKs,
 * registers the receiver, asks the server for an update, and reports whether three other packages
 * are installed. An update reply can show a forced or an optional dialog that starts a
 * DownloadAsyncTask with the update URL. The back key must be pressed twice within two seconds to
 * exit, and onDestroy closes the SDKs and unregisters the receiver.
 */
package cn.obnorel.base.ui.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.obnorel.base.asynctasks.DownloadAsyncTask;
import cn.obnorel.base.bean.Updata;
import cn.obnorel.base.bean.User;
import cn.obnorel.base.data.UpdataReturnData;
import cn.obnorel.base.https.FWHttpClient;
import cn.obnorel.base.ui.adapter.MainPagerAdapter;
import cn.obnorel.base.ui.fragment.MainFirstPageFragment;
import cn.obnorel.base.ui.fragment.MainSecondPageFragment;
import cn.obnorel.base.utils.AppUtil;
import cn.obnorel.base.utils.UserInforCollect;
import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;
import cn.waps.AppConnect;

import com.adver.wall.sdk.YjfSDK;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.wifimiant.Gandky;

import ecom.easou.mads.offerwall.OfferWalls;
import ecom.easou.mads.offerwall.SDKInitial;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MainActivity extends BaseActivity implements View.OnClickListener {

	private ImageView btn_left;
	private ViewPager viewPager;
	private MainPagerAdapter adapter;
	/**
	 * Order matters: index 0 is the first page and index 1 the second, and onPageSelected, onClick
	 * and the receiver all rely on these positions.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private TextView tv_title;
	private LinearLayout leftLayout;
	private LinearLayout rightLayout;
	
	/**
	 * Time of the last back press that showed the toast; starting at 0 makes the first press
	 * always show the toast.
	 */
	private long exitTime = 0;
	/**
	 * Kept in a field so onDestroy can unregister the same instance that initReceiver registered.
	 */
	private MyReceiver receiver;
	/**
	 * Null until initView has run inside onCreate.
	 */
	public ViewPager getViewPager() {
		return viewPager;
	}

	/**
	 * initView must come first, because the receiver and the update dialog both act on views that
	 * it looks up.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initView();
		initOfferWall();
		initReceiver();
		checkUpdata();
		startStatisticsOtherApp();
		new UserInforCollect(this).setMessage();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("WiFi免费通");
		tv_title.setVisibility(View.VISIBLE);

		
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		fragments.add(MainFirstPageFragment.getInstance());
		fragments.add(MainSecondPageFragment.getInstance());
		adapter = new MainPagerAdapter(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(adapter);

		btn_left = (ImageView) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(this);
		btn_left.setImageResource(R.drawable.icon_person_center);
		btn_left.setVisibility(View.VISIBLE);
		
		leftLayout = (LinearLayout) findViewById(R.id.left_page_layout);
		rightLayout = (LinearLayout) findViewById(R.id.right_page_layout);
		leftLayout.setOnClickListener(this);
		rightLayout.setOnClickListener(this);
		
		// At position 0 the right layout, which leads to page 1, is shown and the left one hidden;
		// any other position does the reverse, so the visible control always leads to the other
		// page.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				if (position == 0){
					rightLayout.setVisibility(View.VISIBLE);
					leftLayout.setVisibility(View.GONE);
					tv_title.setText("WiFi免费通");
				}else{
					rightLayout.setVisibility(View.GONE);
					leftLayout.setVisibility(View.VISIBLE);
					tv_title.setText("礼品专区");
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		// A logged-out user starts on page 0 and a logged-in user on page 1; selecting page 0 when
		// it is already current does not fire onPageSelected, so in that case the layouts keep the
		// visibility set in the layout file.
		User user = getLoginUser();
		if (user == null){
			viewPager.setCurrentItem(0);
		}else{
			viewPager.setCurrentItem(1);
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_page_layout:
			MobclickAgent.onEvent(this, "main_left_to_vip_bottom");
			viewPager.setCurrentItem(1);
			break;

		case R.id.left_page_layout:
			MobclickAgent.onEvent(this, "main_right_to_wifi");
			viewPager.setCurrentItem(0);
			break;
		case R.id.btn_left:
			openActivity(this, PersonalCenterActivity.class, null);
			break;
		default:
			break;
		}
	}

	/**
	 * Every SDK is set up here once per activity; onDestroy later closes some of them, so this
	 * must run in onCreate before any teardown.
	 */
	private void initOfferWall() {
		
		YjfSDK.getInstance(this, null).initInstance(
				"YOUR_SDK_ID", "YOUR_SDK_KEY", "YOUR_APP_ID",
				"");
		ShareSDK.initSDK(this);
		Gandky.initGoogleContext(this, "YOUR_GANDKY_APP_KEY");
		Gandky.setCustomActivity("com.wifimiant.GandkyGoogleActivity");
		Gandky.setCustomService("com.wifimiant.GandkyGoogleService");
		AppConnect.getInstance("YOUR_WAPS_APP_ID", "heimi", this);
		//极光
		JPushInterface.init(this);     		// 初始化 JPush
		SDKInitial.initialize(this);
		OfferWalls.setPublisherId("YOUR_PUBLISHER_ID");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		YjfSDK.getInstance(this, null).recordAppClose();
		ShareSDK.stopSDK(this);
		AppConnect.getInstance(this).close();
		unregisterReceiver(receiver);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the first ACTION_DOWN of the back key is handled; held-key repeats, other keys and
		// other actions go to the default dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			// Example: with exitTime 0, a press at 10000 ms shows the toast and stores 10000; a
			// press at 11500 (gap 1500) exits, while a press at 12500 (gap 2500) shows the toast
			// again.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(this, "再按一次退出", Toast.LENGTH_LONG).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				// After finish, the process itself is ended.
				System.exit(0);
			}
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	/**
	 * Maps two plain action strings to pages: exchange goes to page 1 and link goes to page 0; any
	 * other action is ignored.
	 */
	private class MyReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("ACTION_GO_EXCHANGE".equals(action)){
				viewPager.setCurrentItem(1);
			}else if ("ACTION_GO_LINK".equals(action)){
				viewPager.setCurrentItem(0);
			}
		}
		
	}
	private void initReceiver() {
	  	 receiver = new MyReceiver();
	  	IntentFilter filter = new IntentFilter();
	  	filter.addAction("ACTION_GO_EXCHANGE");
	  	filter.addAction("ACTION_GO_LINK");
	  	registerReceiver(receiver, filter);
	}
	/**
	 * 检测更新
	 */
	private void checkUpdata() {
		// A dialog appears only when the reply code is 200, the list is non-empty, and the first
		// entry's version code is strictly greater than the installed one. For example, server 12
		// against installed 11 shows it, and 11 against 11 does not. Any exception during parsing
		// is printed and no dialog is shown.
		FWHttpClient.checkUpdata(new JsonHttpResponseHandler() {
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				Gson gson = new Gson();
				try {
					UpdataReturnData returnData = gson.fromJson(response.toString(), UpdataReturnData.class);
					if (returnData.getCode() == 200) {
						List<Updata> list = returnData.getData();
						if (list != null && list.size() > 0) {
							Updata updata = list.get(0);
							int currVersionCode = AppUtil.getVerCode(MainActivity.this);
							if (updata.getVersion_code() > currVersionCode){
								showUpdataDialog(updata);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		});
	}
	/**
	 * 弹出升级对话框
	 */
	private void showUpdataDialog(final Updata updata) {

			// The forced layout offers only the update button; the optional layout adds a cancel
			// button that just dismisses the dialog.
			final Dialog dialog = new Dialog(this, R.style.dialog);
			View view;
			if (updata.isForce()) {
				view = LayoutInflater.from(this).inflate(R.layout.dialog_updata_force, null);
				
				TextView updata_des = (TextView) view.findViewById(R.id.updata_des);
				updata_des.setText("最新版本" + updata.getVersion() + "\n" + updata.getDesc());
				TextView btn_up = (TextView) view.findViewById(R.id.btn_up);

				btn_up.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// The dialog is dismissed before the download starts, and the URL comes
						// from the same Updata object that filled the description.
						new DownloadAsyncTask(MainActivity.this).execute(updata.getUrl());
					}});
			} else {
				view = LayoutInflater.from(this).inflate(R.layout.dialog_updata_no_force, null);
				TextView updata_des = (TextView) view.findViewById(R.id.updata_des);
				updata_des.setText("最新版本" + updata.getVersion() + "\n" + updata.getDesc());
				
				TextView btn_cancle = (TextView) view.findViewById(R.id.btn_cancle);
				btn_cancle.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}});
				
				TextView btn_up = (TextView) view.findViewById(R.id.btn_up);
				btn_up.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						new DownloadAsyncTask(MainActivity.this).execute(updata.getUrl());
					}});
			}

			// A touch outside the dialog does not close it; this call leaves the back key's
			// behaviour unchanged.
			dialog.setCanceledOnTouchOutside(false);
			dialog.setContentView(view);
			dialog.show();

	}
	/**
	 * 启动统计接口
	 */
	private void startStatisticsOtherApp(){
		// Sends the session id along with one installed/not-installed flag for each of three
		// package names; the reply is only passed on to the superclass.
		FWHttpClient.statisticsOtherApp(this, getSessionId(), 
				AppUtil.isInstalled(this, "com.mydream.wifi"),
				AppUtil.isInstalled(this, "com.snda.wifilocating"),
				AppUtil.isInstalled(this, "com.wlanplus.chang"),
				new AsyncHttpResponseHandler(){

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
					}});
	}
	/**
	 * Paired with onPause so the analytics agent sees when this screen starts and stops being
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
