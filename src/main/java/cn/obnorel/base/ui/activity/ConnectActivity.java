/*
 * Walks the user through four stages before joining a carrier Wi-Fi network chosen by the intent's
 * "type" extra: network, login, account, then connection. onCreate scans for that SSID and finds
 * its saved configuration. It then chains checkNet, checkInterNet, checkLogin, getBlackList,
 * getCard and connect, each starting only after the previous stage succeeds. A failure stops the
 * chain and marks that stage as failed. On success it passes the card's account and decrypted
 * password to NetCardLinkActivity and reports the card as used. The fields netSSID, canUseResult,
 * canUseConfiguration and card carry state between stages and into onResume, which retries the
 * connection after the user returns from the Wi-Fi settings.
 */
package cn.obnorel.base.ui.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.obnorel.base.RunTimeData;
import cn.obnorel.base.bean.BlackUser;
import cn.obnorel.base.bean.FreeCard;
import cn.obnorel.base.bean.User;
import cn.obnorel.base.data.BlackUserReturnData;
import cn.obnorel.base.data.InterCardReturnData;
import cn.obnorel.base.https.FWHttpClient;
import cn.obnorel.base.utils.AnimUtils;
import cn.obnorel.base.utils.DESUtil;
import cn.obnorel.base.utils.NetUtils;
import cn.obnorel.base.utils.PhoneInfoUtil;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ConnectActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout layout_all;
	private ImageView btn_back;
	private TextView tv_title;

	private ImageView icon_net, icon_account, icon_connect;
	private ImageView icon_net_state, icon_login_state, icon_account_state,
			icon_connect_state, icon_login;

	private TextView tv_net_state, tv_state, tv_connect_state, tv_login_state,
			tv_connect_help, tv_title_state;

	private RelativeLayout layout_join_vip;
	private Button btn_join_vip, btn_login, btn_connect;

	private WifiManager wifiManager;
	private String netSSID = "";
	/**
	 * Scan entry whose unquoted SSID equals netSSID; it stays null when the network is not in
	 * range at creation time.
	 */
	private ScanResult canUseResult = null;
	/**
	 * Saved network whose quoted SSID matches netSSID; connect needs its networkId, and it stays
	 * null when the user never saved that network.
	 */
	private WifiConfiguration canUseConfiguration = null;
	/**
	 * First card handed out by the server; onResume only retries the connection once this is set.
	 */
	private FreeCard card;

	/**
	 * Intent extra "type": 1 selects CMCC, 3 selects ChinaNet; -1 means the extra was absent.
	 */
	private int type;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 0 is sent by connect to scroll the stage list to its final position; message
			// 1 sets the connection-success text.
			switch (msg.what) {
			case 0:
				moveUp(-550);
				break;

			case 1:
				tv_connect_state.setText(netSSID + "连接成功");
				icon_connect_state.setImageResource(R.drawable.icon_connect_state_success);
				break;
			default:
				break;
			}
		}
	};
	private List<ScanResult> scanResults = new ArrayList<ScanResult>();
	private List<WifiConfiguration> configurations = new ArrayList<WifiConfiguration>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_connect);

		// Cleared here and set again in onDestroy; onResume only acts while this is false.
		RunTimeData.is_first = false;

		type = getIntent().getIntExtra("type", -1);
		// Any other type leaves netSSID at its initial empty value and the title unset.
		if (1 == type) {
			netSSID = "CMCC";
		} else if (3 == type) {
			netSSID = "ChinaNet";
		}

		initView();

		wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		// With Wi-Fi off, no scan is attempted and stage 1 fails at once.
		if (wifiManager.isWifiEnabled()) {
			scanResults = wifiManager.getScanResults();
			// Takes the first scan result with an exact SSID match; none means the network is out
			// of range.
			for (ScanResult result : scanResults) {
				if (netSSID.equals(result.SSID)) {
					canUseResult = result;
					break;
				}
			}

			// Runs even when the network is not in range, so canUseConfiguration may be set while
			// canUseResult is null.
			findSavedConfiguration();

			if (canUseResult == null) {
				icon_net.setImageResource(R.drawable.icon_connect_net_big);
				icon_net_state
						.setImageResource(R.drawable.icon_connect_state_fail);
				tv_net_state.setText("无" + netSSID + "网络");
				tv_net_state.setVisibility(View.VISIBLE);
				icon_net_state.setVisibility(View.VISIBLE);
				tv_title_state.setText("（1/4无信号）");
			} else {
				checkNet();
			}

		} else {
			icon_net.setImageResource(R.drawable.icon_connect_net_big);
			icon_net_state.setImageResource(R.drawable.icon_connect_state_fail);
			tv_net_state.setText("确认WIFI设备打开后再重试");
			tv_net_state.setVisibility(View.VISIBLE);
			icon_net_state.setVisibility(View.VISIBLE);
			tv_title_state.setText("（1/4WIFI设备未打开）");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			openActivity(this, LoginActivity.class, null);
			finish();
			break;

		case R.id.layout_join_vip:
			finish();
			AnimUtils.slideToRight(this);
			break;

		case R.id.btn_join_vip:
			openActivity(this, JoinVipActivity.class, null);
			finish();
			break;

		case R.id.btn_connect:
			// Acts only when the button label matches the settings text from the layout; other
			// labels do nothing.
			if ("设置网络".equals(btn_connect.getText().toString())) {
				Intent intent = null;
				// API 11 and above use the standard Wi-Fi settings action; older versions open the
				// settings app's wireless screen by explicit component.
				if (Build.VERSION.SDK_INT > 10) {
					intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
				} else {
					intent = new Intent();
					ComponentName comp = new ComponentName(
							"com.android.settings",
							"com.android.settings.WirelessSettings");
					intent.setComponent(comp);
					intent.setAction("android.intent.action.VIEW");
				}
				startActivity(intent);
			}

			break;

		case R.id.btn_left:
			finish();
			AnimUtils.slideToRight(this);
			break;
		}
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		// A title is shown only for types 1 and 3; type -1 keeps it hidden.
		if (type != -1) {
			tv_title.setVisibility(View.VISIBLE);
			if (1 == type) {
				tv_title.setText("免费连接CMCC");
			} else if (3 == type) {
				tv_title.setText("免费连接ChinaNet");
			}
		}
		btn_back = (ImageView) findViewById(R.id.btn_left);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setImageResource(R.drawable.bg_btn_back);
		btn_back.setOnClickListener(this);

		layout_all = (LinearLayout) findViewById(R.id.layout_all);
		icon_net = (ImageView) findViewById(R.id.icon_net);
		icon_net_state = (ImageView) findViewById(R.id.icon_net_state);
		tv_net_state = (TextView) findViewById(R.id.tv_net_state);
		tv_title_state = (TextView) findViewById(R.id.tv_title_state);

		icon_login = (ImageView) findViewById(R.id.icon_login);
		icon_login_state = (ImageView) findViewById(R.id.icon_login_state);
		tv_login_state = (TextView) findViewById(R.id.tv_login_state);
		btn_login = (Button) findViewById(R.id.btn_login);
		layout_join_vip = (RelativeLayout) findViewById(R.id.layout_join_vip);
		btn_login.setOnClickListener(this);
		btn_join_vip = (Button) findViewById(R.id.btn_join_vip);
		btn_join_vip.setOnClickListener(this);

		icon_account = (ImageView) findViewById(R.id.icon_account);
		icon_account_state = (ImageView) findViewById(R.id.icon_account_state);
		tv_state = (TextView) findViewById(R.id.tv_state);

		icon_connect = (ImageView) findViewById(R.id.icon_connect);
		icon_connect_state = (ImageView) findViewById(R.id.icon_connect_state);
		tv_connect_state = (TextView) findViewById(R.id.tv_connect_state);

		btn_connect = (Button) findViewById(R.id.btn_connect);
		btn_connect.setOnClickListener(this);

		tv_connect_help = (TextView) findViewById(R.id.tv_connect_help);
	}

	/**
	 * Copies the current layout params, sets only the top margin to y and wraps them as
	 * FrameLayout params, so layout_all must sit in a FrameLayout. The values used, -150 after
	 * login, -350 after the card request and -550 at connect, scroll the list further up as each
	 * stage finishes.
	 */
	private void moveUp(int y) {
		ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(
				layout_all.getLayoutParams());
		margin.setMargins(0, y, 0, 0);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				margin);
		layout_all.setLayoutParams(layoutParams);
	}

	/**
	 * Waits 800 ms before checking, so stage 1 stays visibly pending before the first result.
	 */
	private void checkNet() {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// A local network alone is not enough; checkInterNet then confirms actual internet
				// access before the login stage.
				if (NetUtils.checkNetwork(ConnectActivity.this)) {
					checkInterNet();
				} else {
					icon_net.setImageResource(R.drawable.icon_connect_net_big);
					icon_net_state
							.setImageResource(R.drawable.icon_connect_state_fail);
					tv_net_state.setText("网络异常");
					tv_net_state.setVisibility(View.VISIBLE);
					icon_net_state.setVisibility(View.VISIBLE);
					tv_title_state.setText("（1/4网络异常）");
				}

			}
		}, 800);

	}

	private void checkLogin() {
		// The user is read immediately, but the result is shown only after the 800 ms delay.
		final User user = getLoginUser();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// With no login, the flow stops here and the login and join-VIP controls are
				// offered instead.
				if (user == null) {
					icon_login
							.setImageResource(R.drawable.icon_connect_login_big);
					icon_login_state
							.setImageResource(R.drawable.icon_connect_state_fail);
					icon_login_state.setVisibility(View.VISIBLE);
					tv_login_state.setText("你需要登录747通行证才能继续");
					tv_login_state.setVisibility(View.VISIBLE);
					tv_title_state.setText("（2/4登录异常）");
					moveUp(-150);

					btn_login.setVisibility(View.VISIBLE);
					layout_join_vip.setVisibility(View.VISIBLE);
				} else {
					icon_login
							.setImageResource(R.drawable.icon_connect_login_big);
					icon_login_state
							.setImageResource(R.drawable.icon_connect_state_success);
					icon_login_state.setVisibility(View.VISIBLE);
					tv_login_state.setText("登录正常");
					tv_login_state.setVisibility(View.VISIBLE);
					tv_title_state.setText("（2/4登录正常）");
					moveUp(-150);
					getBlackList();
				}
			}
		}, 800);
	}

	/**
	 * Stage 3, part one: fetches the blacklist and only requests a card when this device is absent
	 * from it.
	 */
	private void getBlackList() {
		FWHttpClient.getBlackList(new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
				icon_account.setImageResource(R.drawable.icon_connect_verify_big);
				icon_account_state
						.setImageResource(R.drawable.icon_connect_state_fail);
				tv_state.setText("获取账号失败");
				tv_state.setVisibility(View.VISIBLE);
				tv_title_state.setText("（3/4获取账号失败）");
				icon_account_state.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				Gson gson = new Gson();
				try {
					BlackUserReturnData data = gson.fromJson(content,
							BlackUserReturnData.class);
					// Any code other than 200 counts as a failure and shows the same failed state
					// as a network error.
					if (data.getCode() == 200) {
						List<BlackUser> users = data.getData();
						if (users != null && users.size() > 0) {
							// Builds a probe from the device MAC address and phone id; the
							// membership check depends on how BlackUser defines equality.
							BlackUser user = new BlackUser();
							user.setMac(PhoneInfoUtil
									.getLocalMacAddress(ConnectActivity.this));
							user.setIdfa(PhoneInfoUtil
									.getPhoneId(ConnectActivity.this));
							if (users.contains(user)) {
								icon_account
										.setImageResource(R.drawable.icon_connect_verify_big);
								icon_account_state
										.setImageResource(R.drawable.icon_connect_state_fail);
								tv_state.setText("获取账号失败");
								tv_state.setVisibility(View.VISIBLE);
								tv_title_state.setText("（3/4获取账号失败）");
								icon_account_state.setVisibility(View.VISIBLE);
								// 列入黑名单
							} else {
								// 没有列入黑名单
								getCard(0);
							}

						} else {
							// 没有列入黑名单
							getCard(0);
						}
					} else {
						// 请求失败
						icon_account
								.setImageResource(R.drawable.icon_connect_verify_big);
						icon_account_state
								.setImageResource(R.drawable.icon_connect_state_fail);
						tv_state.setText("获取账号失败");
						tv_state.setVisibility(View.VISIBLE);
						tv_title_state.setText("（3/4获取账号失败）");
						icon_account_state.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					// A response that cannot be parsed is only logged, so stage 3 keeps no status
					// icon and the flow halts.
					e.printStackTrace();
				}
			}
		});
	}

	// 分配卡
	private void getCard(final int exchange) {
		// Sends the stage type, the current session id and the exchange flag; the only call shown
		// passes 0.
		FWHttpClient.getFreeCard(type, getSessionId(), exchange,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFinish() {
						// Runs for both success and failure, so the list scrolls up regardless of
						// the result.
						super.onFinish();
						moveUp(-350);
					}

					@Override
					public void onFailure(Throwable arg0, String arg1) {
						super.onFailure(arg0, arg1);
						icon_account
								.setImageResource(R.drawable.icon_connect_verify_big);
						icon_account_state
								.setImageResource(R.drawable.icon_connect_state_fail);
						tv_state.setText("获取账号失败");
						tv_state.setVisibility(View.VISIBLE);
						tv_title_state.setText("（3/4获取账号失败）");
						icon_account_state.setVisibility(View.VISIBLE);
					}

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						Gson gson = new Gson();
						try {
							InterCardReturnData data = gson.fromJson(content,
									InterCardReturnData.class);
							icon_account
									.setImageResource(R.drawable.icon_connect_verify_big);
							if (data.getCode() == 200) {
								List<FreeCard> cards = data.getData();
								// A 200 response with an empty or missing card list still counts
								// as failure.
								if (cards != null && cards.size() > 0) {
									icon_account_state
											.setImageResource(R.drawable.icon_connect_state_success);
									tv_state.setText("成功获取账号");
									tv_state.setVisibility(View.VISIBLE);
									tv_title_state.setText("（3/4获取账号成功）");
									icon_account_state
											.setVisibility(View.VISIBLE);

									// Only the first card is used; any further cards are ignored.
									card = cards.get(0);
									connect(card);
								} else {
									icon_account_state
											.setImageResource(R.drawable.icon_connect_state_fail);
									tv_state.setText("获取账号失败");
									tv_state.setVisibility(View.VISIBLE);
									tv_title_state.setText("（3/4获取账号失败）");
									icon_account_state
											.setVisibility(View.VISIBLE);
								}
							} else {
								icon_account_state
										.setImageResource(R.drawable.icon_connect_state_fail);
								// On a non-200 code the server's detail text is shown instead of
								// the fixed failure message.
								tv_state.setText(data.getDetail());
								tv_state.setVisibility(View.VISIBLE);
								tv_title_state.setText("（3/4获取账号失败）");
								icon_account_state.setVisibility(View.VISIBLE);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	// 连接
	private void connect(FreeCard card) {
		// Stage 4: without a saved configuration, or if the system refuses to enable it, the
		// settings button and help text appear so the user can join manually; onResume then picks
		// up the result.
		icon_connect.setImageResource(R.drawable.icon_connect_connect_big);
		// Goes through the handler so the scroll to -550 is applied from the message queue.
		handler.sendEmptyMessage(0);
		icon_connect_state.setVisibility(View.VISIBLE);
		tv_connect_state.setVisibility(View.VISIBLE);

		if (canUseConfiguration == null) {
			icon_connect_state
					.setImageResource(R.drawable.icon_connect_state_fail);
			tv_connect_state.setText(netSSID + "连接失败");
			tv_title_state.setText("（4/4" + netSSID + "连接失败）");

			btn_connect.setVisibility(View.VISIBLE);
			tv_connect_help.setVisibility(View.VISIBLE);
		} else {
			// Passing true asks the system to disable other networks; a true result only means the
			// request was accepted, not that the link is up.
			boolean isconnect = wifiManager.enableNetwork(
					canUseConfiguration.networkId, true);
			if (isconnect) {
				icon_connect_state
						.setImageResource(R.drawable.icon_connect_state_success);
				tv_connect_state.setText(netSSID + "连接成功");
				tv_title_state.setText("（4/4" + netSSID + "连接成功）");

				openConnectActivity(card);

			} else {
				icon_connect_state
						.setImageResource(R.drawable.icon_connect_state_fail);
				tv_connect_state.setText(netSSID + "连接失败");
				tv_title_state.setText("（4/4" + netSSID + "连接失败）");

				btn_connect.setVisibility(View.VISIBLE);
				tv_connect_help.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Hands the account, the password and a "tag" naming this screen to NetCardLinkActivity, marks
	 * the card as used on the server, then closes this screen.
	 */
	private void openConnectActivity(FreeCard card) {
		Bundle bundle = new Bundle();
		bundle.putString("account", card.getNumber());
		// The password arrives Base64-encoded and DES-encrypted; it is decoded, then decrypted
		// with a fixed key before being passed on.
		byte[] pwdB = Base64.decode(card.getPword(), Base64.DEFAULT);
		bundle.putString("pwd",
				DESUtil.decrypt(pwdB, "CHANGEME".getBytes()));
		bundle.putString("tag", "ConnectActivity");
		openActivity(ConnectActivity.this, NetCardLinkActivity.class, bundle);
		editFreeCard(card);
		finish();
	}

	private void editFreeCard(FreeCard card) {
		// The outcome is ignored; no failure handler is attached, so a failed report goes
		// unnoticed here.
		FWHttpClient.setCardUse(getSessionId(), card.getNumber(),
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String arg0) {
						super.onSuccess(arg0);

					}
				});
	}

	/**
	 * Saved configurations store the SSID wrapped in double quotes, unlike scan results, so the
	 * target is quoted before comparing. The first match wins.
	 */
	private void findSavedConfiguration() {
		configurations = wifiManager.getConfiguredNetworks();
		for (WifiConfiguration configuration : configurations) {
			if (("\"" + netSSID + "\"").equals(configuration.SSID)) {
				canUseConfiguration = configuration;
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();

		// The user may have added the network in settings since onCreate, so the saved
		// configuration is searched for again.
		if (!RunTimeData.is_first && card != null && canUseConfiguration == null) {
			findSavedConfiguration();
		}

		// canUseResult comes only from the scan in onCreate, so this retry never happens when the
		// network was not found in range at creation time.
		if (!RunTimeData.is_first && card != null && canUseResult != null
				&& canUseConfiguration != null) {
			WifiInfo info = wifiManager.getConnectionInfo();
			if (info != null) {
				// getSSID returns the name in quotes for UTF-8 names, hence the same quoted
				// comparison; any other connected network leaves the screen as it is.
				if (("\"" + netSSID + "\"").equals(info.getSSID())) {
					icon_connect_state
							.setImageResource(R.drawable.icon_connect_state_success);
					tv_connect_state.setText(netSSID + "连接成功");
					tv_title_state.setText("（4/4" + netSSID + "连接成功）");

					openConnectActivity(card);
				}
			}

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
		// Lets a later instance of this screen start from a fresh state.
		RunTimeData.is_first = true;
	}

	/**
	 * Stage 1, second part: fetches a fixed test page and treats the network as usable only if the
	 * body contains "Success", which catches captive portals that answer with their own page.
	 */
	private void checkInterNet() {
		AsyncHttpClient client = new AsyncHttpClient();
		client.get("http://www.apple.com/library/test/success.html",
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(Throwable arg0, String arg1) {
						super.onFailure(arg0, arg1);
						tv_net_state.setText("网络异常");
						icon_net_state
								.setImageResource(R.drawable.icon_connect_state_fail);
						icon_net_state.setVisibility(View.VISIBLE);
						tv_title_state.setText("（1/4网络异常）");
					}

					@Override
					public void onStart() {
						// Shows a pending state while the request runs.
						super.onStart();
						icon_net.setImageResource(R.drawable.icon_connect_net_big);
						tv_net_state.setText("检测网络...");
						tv_net_state.setVisibility(View.VISIBLE);
					}

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						if (!TextUtils.isEmpty(content) && content.contains("Success")) {
							tv_net_state.setText("网络正常");
							icon_net_state
									.setImageResource(R.drawable.icon_connect_state_success);
							tv_title_state.setText("（1/4网络正常）");

							// Only a verified internet connection moves the flow on to the login
							// stage.
							checkLogin();
						} else {
							tv_net_state.setText("网络异常");
							icon_net_state
									.setImageResource(R.drawable.icon_connect_state_fail);
							tv_title_state.setText("（1/4网络异常）");
						}
						// Shown for both branches, since onStart left the state icon hidden.
						icon_net_state.setVisibility(View.VISIBLE);
					}
				});
	}

}
