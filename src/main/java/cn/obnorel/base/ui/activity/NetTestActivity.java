/*
 * Measures download speed by fetching a test file, animating a dial needle and then showing a
 * rated result with a share option. start resets the counters and begins the download. Each
 * progress callback turns the bytes received since the previous callback into nowSize and keeps a
 * running average in ava_speed. The handler han coordinates on the main thread: message 0 restarts
 * a 100 ms timer that posts message 1, message 1 eases the needle toward speed2Degrees(nowSize),
 * message 2 stops everything and opens the result dialog, and message 3 resets the button and
 * labels.
 */
package cn.obnorel.base.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.obnorel.base.ui.widget.WatchView;
import cn.obnorel.base.utils.AnimUtils;
import cn.obnorel.base.utils.NetUtils;
import cn.obnorel.base.utils.ShareUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class NetTestActivity extends BaseActivity implements View.OnClickListener {
	private ImageView btn_back;
	private TextView tv_title;
	private WatchView pointer;
	private Button startBtn;
	private TextView now_speed;
	private TextView average_speed;
	private TextView net_state;

	private ImageView iv_net_state;
	private TextView tv_net_state;

	private AccelerateInterpolator mInterpolator;
	private final float MAX_ROATE_DEGREE = 1.0f;
	/**
	 * Angle in degrees that the needle heads for, taken from speed2Degrees; mDirection is the
	 * angle drawn now.
	 */
	private float mTargetDirection;
	private float mDirection;

	/**
	 * True while a test runs; message 1 moves the needle only when it is set. It is cleared when
	 * the download stops or reports upload progress.
	 */
	boolean flag = false;

	/** 测速文件url */
	private String down_load_url = "http://online.speedtest.example/static/online/test.html";
	/**
	 * Byte count from the previous progress callback, so that each callback can work out the bytes
	 * received since then.
	 */
	private long lastSize = 0;
	private long ava_speed = 0;
	private long nowSize = 0;
	Timer timer;
	TimerTask task;
	private HttpHandler handler;
	Handler han = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Each progress callback cancels the previous task and schedules a new one on the same
			// timer, with no delay and a 100 ms period, so one task at a time posts message 1. The
			// timer is created in start, so this case depends on start having run.
			case 0:
				if (task != null) {
					task.cancel();
					task = null;
				}
				task = new TimerTask() {
					@Override
					public void run() {
						han.sendEmptyMessage(1);
					}
				};
				timer.schedule(task, 0, 100);
				break;
			case 1:
				// Recomputed on every tick, so between progress callbacks the needle keeps closing
				// in on the latest nowSize.
				mTargetDirection = speed2Degrees(nowSize);
				if (pointer != null && flag
						&& mDirection != mTargetDirection) {
					float to = mTargetDirection;
					float distance = to - mDirection;
					if (Math.abs(distance) > MAX_ROATE_DEGREE) {
						distance = distance > 0 ? MAX_ROATE_DEGREE
								: (-1.0f * MAX_ROATE_DEGREE);
					}
					// With distance clamped to at most 1 above, the argument passed is 0.3.
					// AccelerateInterpolator with its default factor returns x squared, so each
					// tick moves the needle 0.09 of the remaining gap: from 0 toward -90 the first
					// step reaches -8.1.
					mDirection = mDirection
							+ (to - mDirection)
							* mInterpolator
									.getInterpolation(Math.abs(distance) > MAX_ROATE_DEGREE ? 0.4f
											: 0.3f);
					pointer.updateDirection(mDirection);
				}
				break;
			// Stops the download, the timer and its task, re-enables the button and shows the
			// result dialog with the average as it stood when this message was handled.
			case 2:
				if (handler != null && !handler.isCancelled()) {
					handler.cancel(true);
				}
				if(timer!=null){
					timer.cancel();
					timer = null;
				}
				if(task!=null){
					task.cancel();
					task = null;
				}
				startBtn.setText("开始测速");
				startBtn.setEnabled(true);
				showNetResultDialog(ava_speed);
				break;
			case 3:
				startBtn.setText("测速中");
				startBtn.setEnabled(false);
				now_speed.setText(nowSize + " kb/s");
				average_speed.setText(ava_speed + " kb/s");
				break;
			}
		};
	};
	/** 下载进度回调次数，用于计算平均速度 */
	private int times = 0;
	
	/**
	 * %1$s receives the final average in KB/s through String.format in the share button's handler.
	 */
	private String share_content = "我用WIFI免费通测网速达到了%1$sKB/s。免费上网，尽情看视频玩游戏，#WiFi免费通#  http://www.speedshare.example/";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_net_test);
		mInterpolator = new AccelerateInterpolator();
		initView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			this.finish();
			AnimUtils.slideToRight(this);
			break;
		case R.id.btn_start:
			start();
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
		tv_title.setText("测速");
		tv_title.setVisibility(View.VISIBLE);
		pointer = (WatchView) findViewById(R.id.pointer);
		startBtn = (Button) findViewById(R.id.btn_start);
		startBtn.setOnClickListener(this);
		now_speed = (TextView) findViewById(R.id.now_speed);
		average_speed = (TextView) findViewById(R.id.average_speed);
		net_state = (TextView) findViewById(R.id.net_state);
		tv_net_state = (TextView) findViewById(R.id.tv_net_state);
		iv_net_state = (ImageView) findViewById(R.id.iv_net_state);
		// The icon follows checkNetwork, while the texts below follow the network name, so the two
		// are set separately.
		iv_net_state
				.setImageResource(NetUtils.checkNetwork(this) ? R.drawable.icon_net_connect_success
						: R.drawable.icon_net_connect_faile);
		String netName = NetUtils.getNetName(this);
		// The constant is the receiver of equalsIgnoreCase, so any other name, null included,
		// falls through to the not-connected texts.
		if ("WIFI".equalsIgnoreCase(netName)) {
			tv_net_state.setText("WiFi在线，网络畅通");
			net_state.setText(netName);
		} else if ("MOBILE".equalsIgnoreCase(netName)) {
			tv_net_state.setText("Mobile在线，网络较差");
			net_state.setText(netName);
		} else {
			tv_net_state.setText("网络未连接");
			net_state.setText("未连接");
		}
	}

	private void start() {

		nowSize = 0;
		ava_speed = 0;
		lastSize = 0;
		// Message 3 is queued rather than applied at once, so the button text and the zeroed
		// labels appear when the main thread next handles han's queue.
		han.sendEmptyMessage(3);

		HttpUtils http = new HttpUtils();
		flag = true;
		mDirection = 0.0f;
		// A new timer is made for each run, because message 2 and onDestroy cancel the old one and
		// a cancelled Timer cannot schedule again.
		timer = new Timer();
		times = 0;

		handler = http.download(down_load_url, "/sdcard/WiFiManager/test.zip",
				false, false, new RequestCallBack<File>() {

					@Override
					public void onStart() {
						super.onStart();
						startBtn.setText("测速中");
						startBtn.setEnabled(false);
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
						if (isUploading) {
							flag = false;
						} else {
							// Example: progress at 0 and then at 250000 bytes gives nowSize 250
							// and leaves lastSize at 250000. The division is by 1000, and that
							// figure is what the labels show as kb/s.
							nowSize = (current - lastSize) / 1000;
							lastSize = current;
							han.sendEmptyMessage(0);
							now_speed.setText(nowSize + " kb/s");
							times++;
							// The test stops after the 15th progress callback, or earlier when the
							// download ends.
							if (times == 15) {
								han.sendEmptyMessage(2);
							}
							// Message 2 is only queued above, so it is handled after this callback
							// returns and the dialog shows the average computed here. For example,
							// 3000000 bytes after 15 callbacks gives 3000000 / 1000 / 15 = 200.
							ava_speed = current / 1000 / times;
							average_speed.setText(ava_speed + " kb/s");
						}
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						// The times < 15 check keeps a second stop and a second dialog from
						// following the one already sent on the fifteenth callback.
						if (times < 15) {
							han.sendEmptyMessage(2);
						}
					}

					@Override
					public void onStopped() {
						super.onStopped();
						// Runs when message 2 or onDestroy cancels the download; clearing flag
						// freezes the needle where it is.
						flag = false;
						startBtn.setText("开始测速");
						startBtn.setEnabled(true);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (times < 15) {
							han.sendEmptyMessage(2);
						}
					}
				});
	}

	/**
	 * Maps KB/s onto the dial from -90 to 90 degrees in straight segments that meet at 512 (-30),
	 * 1024 (0), 5120 (60) and 10240 (90). Zero or less gives -90, and anything above 10240 is
	 * pinned at 90. The division is done in long arithmetic before the float return, so 100 gives
	 * 3000 / 256 = 11, which becomes -79.
	 */
	private float speed2Degrees(long now_speed) {
		if (now_speed <= 0) {
			return -90;
		} else if (now_speed > 0 && now_speed <= 512) {
			return (30 * now_speed) / 256 - 90;
		} else if (now_speed > 512 && now_speed <= 1024) {
			return (30 * now_speed) / 512 - 60;
		} else if (now_speed > 1024 && now_speed <= 5120) {
			return (30 * now_speed) / 2048 - 15;
		} else if (now_speed > 5120 && now_speed <= 10240) {
			return (30 * now_speed) / (1024 * 5) + 30;
		} else {
			return 90;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the download and the timer so that no progress callback or tick reaches the views
		// after the activity is gone.
		if (handler != null && !handler.isCancelled()) {
			handler.cancel(true);
		}
		if(timer!=null){
			timer.cancel();
			timer = null;
		}
		if(task!=null){
			task.cancel();
			task = null;
		}
	}

	/**
	 * The speed sets the title, the figure and four labels. Each label is red below its own
	 * threshold and green at or above it, with thresholds of 32, 64, 256 and 256 KB/s.
	 */
	private void showNetResultDialog(long speed) {
		final Dialog dialog = new Dialog(this, R.style.dialog);
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_net_test_result, null);
		TextView result_title = (TextView) view.findViewById(R.id.result_title);
		result_title.setText(netResultTitle(speed));
		TextView tv_speed = (TextView) view.findViewById(R.id.tv_speed);
		tv_speed.setText(speed + "kb/s");
		setFirstRightLabel(speed, view);
		setSecoundRightLabel(speed, view);
		setThirdRightLabel(speed, view);
		setFourRightLabel(speed, view);
		dialog.setContentView(view);
		ImageView btn_close = (ImageView) view.findViewById(R.id.btn_close);
		btn_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		Button btn_share = (Button) view.findViewById(R.id.btn_share);
		btn_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				
				// Shares ava_speed, the same value that message 2 passed in as speed.
				String content = String.format(share_content, ""+ava_speed);
				ShareUtils.share(NetTestActivity.this, false,null, content , "", null);
			}
		});
		// Taps outside are ignored, so the dialog closes only through the close button, the share
		// button or the back key.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	private String netResultTitle(long speed) {
		// Bands: under 128, 128 to 255, 256 to 511, 512 to 1023, and 1024 or more.
		if (speed < 128) {
			return "当前网速比较慢";
		} else if (speed >= 128 && speed < 256) {
			return "当前网速比较给力";
		} else if (speed >= 256 && speed < 512) {
			return "哎哟，网速不错哦！";
		} else if (speed >= 512 && speed < 1024) {
			return "哇塞，网速很棒哦！";
		} else {
			return "哇咔咔，网速堪比火箭！";
		}
	}

	private void setFirstRightLabel(long speed, View view) {
		TextView label = (TextView) view.findViewById(R.id.tv_first_label);
		if (speed < 32) {
			label.setTextColor(getResources().getColor(R.color.text_main_red));
			label.setText("较卡");
		} else {
			label.setTextColor(getResources().getColor(
					R.color.bg_btn_green_normal));
			label.setText("流畅");
		}
	}

	private void setSecoundRightLabel(long speed, View view) {
		TextView label = (TextView) view.findViewById(R.id.tv_secound_label);
		if (speed < 64) {
			label.setTextColor(getResources().getColor(R.color.text_main_red));
			label.setText("较卡");
		} else {
			label.setTextColor(getResources().getColor(
					R.color.bg_btn_green_normal));
			label.setText("流畅");
		}
	}

	private void setThirdRightLabel(long speed, View view) {
		TextView label = (TextView) view.findViewById(R.id.tv_third_label);
		if (speed < 256) {
			label.setTextColor(getResources().getColor(R.color.text_main_red));
			label.setText("较卡");
		} else {
			label.setTextColor(getResources().getColor(
					R.color.bg_btn_green_normal));
			label.setText("流畅");
		}
	}

	private void setFourRightLabel(long speed, View view) {
		TextView label = (TextView) view.findViewById(R.id.tv_four_label);
		if (speed < 256) {
			label.setTextColor(getResources().getColor(R.color.text_main_red));
			label.setText("较卡");
		} else {
			label.setTextColor(getResources().getColor(
					R.color.bg_btn_green_normal));
			label.setText("流畅");
		}
	}

}
