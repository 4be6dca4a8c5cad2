/*
 * Lists exchangeable cards on the seckill screen and lets a logged-in user trade beans for one. A
 * load fetches three card categories in a fixed chain: one-yuan cards first, then seckill cards,
 * then Saturday cards. Each of the later requests starts in the previous request's onFinish. The
 * first result is passed to updataDate and the other two to addMore. Notices are fetched
 * separately into a view attached as the list footer. An exchange goes through a confirmation
 * dialog, a local check of RunTimeData.my_score against the card's beans, and then the server
 * call, which on success broadcasts ACTION_REFRESH_SCORE.
 */
package cn.obnorel.base.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.obnorel.base.R;
import cn.obnorel.base.RunTimeData;
import cn.obnorel.base.bean.ExchangeCard;
import cn.obnorel.base.bean.MyActivity;
import cn.obnorel.base.bean.User;
import cn.obnorel.base.data.ActivityReturnData;
import cn.obnorel.base.data.ExchangeCardReturnData;
import cn.obnorel.base.https.FWHttpClient;
import cn.obnorel.base.interfaces.ExchangeClickListener;
import cn.obnorel.base.ui.adapter.SeckillCardListAdapter;
import cn.obnorel.base.utils.AnimUtils;
import cn.obnorel.base.utils.JumpUtils;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONObject;

/**
 * 限时秒杀界面
 */
public class SeckillActivity extends BaseActivity implements View.OnClickListener {

	private ImageView btn_back; // 返回
	private TextView tv_title; // 标题
	private TextView tv_earn;
	private PullToRefreshListView listView;
	private RelativeLayout loading;
	private SeckillCardListAdapter adapter;
	private RelativeLayout layout_foot;
	private LinearLayout noticeLayout;
	
	/**
	 * Image settings shared by every notice item built in getAdView.
	 */
	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seckill);
		
		// The same default drawable is used while loading, for an empty URI and on failure; images
		// are cached both in memory and on disc.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_default_earn)
				.showImageForEmptyUri(R.drawable.ic_default_earn)
				.showImageOnFail(R.drawable.ic_default_earn).cacheInMemory()
				.cacheOnDisc().build();
		imageLoader = ImageLoader.getInstance();

		initView();
		getYiyuanCardFromServer();
		getNotice();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			AnimUtils.slideToRight(this);
			break;
			
		case R.id.tv_right:
			openActivity(this, EarnScoreActivity.class, null);
			break;

		default:
			break;
		}
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setVisibility(View.VISIBLE);
		tv_title.setText("秒杀");

		btn_back = (ImageView) findViewById(R.id.btn_left);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setImageResource(R.drawable.bg_btn_back);
		btn_back.setOnClickListener(this);
		
		tv_earn = (TextView) findViewById(R.id.tv_right);
		tv_earn.setVisibility(View.VISIBLE);
		tv_earn.setText("赚银豆");
		tv_earn.setTextColor(getResources().getColor(R.color.text_main_red));
		tv_earn.setOnClickListener(this);

		loading = (RelativeLayout) findViewById(R.id.rl_loading);
		loading.setVisibility(View.VISIBLE);
		
		// Despite its name, this view is added to the list as a footer. It holds the notice
		// container and layout_foot, which getNotice fills and shows or hides.
		View headView = LayoutInflater.from(this).inflate(R.layout.view_seckill_list_head, null);
		noticeLayout = (LinearLayout) headView.findViewById(R.id.card_ad_layout);
		layout_foot = (RelativeLayout) headView.findViewById(R.id.layout_foot);

		listView = (PullToRefreshListView) findViewById(R.id.listview);
		listView.getRefreshableView().addFooterView(headView);
		adapter = new SeckillCardListAdapter(this);
		listView.setAdapter(adapter);

		// Pulling down restarts the whole three-request card chain and reloads the notices at the
		// same time.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				getYiyuanCardFromServer();

				getNotice();
			}

			// Pull-up does nothing; every card arrives through the pull-down chain.
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// 上拉

			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list's own header takes row 0, so the card index is the row position minus
				// one. For example, row 3 maps to card 2. The notice footer after the cards opens
				// nothing.
				if (position > adapter.getCount()) {
					return;
				}
				ExchangeCard card = adapter.getCards().get(position - 1);

				Bundle bundle = new Bundle();
				bundle.putSerializable("ExchangeCard", card);
				openActivity(SeckillActivity.this,
						ExchangeCardDetailActivity.class, bundle);

			}
		});

		adapter.setListener(new ExchangeClickListener() {

			@Override
			public void onExchange(ExchangeCard card) {
				// Login is checked when the button is tapped, not cached, so logging in later
				// takes effect without restarting the screen.
				User user = getLoginUser();

				if (user == null) {
					gotoLogin(SeckillActivity.this);
					return;
				}

				showExchangeDialog(card);
			}
		});
	}

	/**
	 * 弹出兑换提示框
	 */
	private void showExchangeDialog(final ExchangeCard card) {
		// The confirm button dismisses the dialog before checking the score, so a following toast
		// or progress dialog does not appear on top of it.
		final Dialog dialog = new Dialog(this, R.style.dialog);

		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_exchange_card, null);

		TextView btn_exchange = (TextView) view.findViewById(R.id.btn_exchange);
		TextView btn_cancle = (TextView) view.findViewById(R.id.btn_cancle);

		btn_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		btn_exchange.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

				checkScoreNum(card);
			}
		});

		// Touching outside the dialog does not dismiss it; the cancel and exchange buttons close
		// it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(view);
		dialog.show();
	}
	
	/**
	 * 检查银豆数量是否足够兑换
	 */
	private void checkScoreNum(ExchangeCard card){
		// Strict comparison: with 30 beans a 50-bean card only shows a toast and sends no request,
		// while with exactly 50 the exchange goes ahead. The check uses the locally cached score,
		// not a fresh server value.
		if(RunTimeData.my_score < card.getBeans()){
			showToast("您的银豆数量不足，快去赚银豆吧！");
		}else 
			startExchangeCard(card);
	}
	
	

	/**
	 * 兑换卡券
	 * @param card 要兑换的卡券
	 */
	private void startExchangeCard(ExchangeCard card) {

		// onStart shows the progress dialog and onFinish closes it, so the dialog is removed after
		// success and after failure alike.
		FWHttpClient.exchangeCard(this, getSessionId(), card.getCard_type(),
				new JsonHttpResponseHandler() {

					@Override
					public void onFailure(Throwable error, JSONObject response) {
						super.onFailure(error, response);
						showToast("网络异常");
					}

					@Override
					public void onFinish() {
						super.onFinish();
						closeProgressDialog();
					}

					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog("正在兑换...");
					}

					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						super.onSuccess(statusCode, response);

						// optInt returns 0 when "code" is missing, which counts as a failed grab.
						int status_code = response.optInt("code");
						if(status_code != 200){
							showToast("亲，你没有抢到卡");
						}else{
							// 发送广播，刷新银豆数量
							Intent intent = new Intent("ACTION_REFRESH_SCORE");
							sendBroadcast(intent);
							showToast("兑换成功");
						}
					}
				});
	}
	
	
	/**
	 * 获取1元卡券列表
	 */
	private void getYiyuanCardFromServer(){
		// The first link of the chain. Its result goes to updataDate, and the two later categories
		// are appended after it.
		FWHttpClient.getCards(0, "card_one_yuan",
				new AsyncHttpResponseHandler() {

					@Override
					public void onFinish() {
						// onFinish follows both success and failure, so the seckill request still
						// runs if this one fails.
						super.onFinish();

						getSecondsKillCardFromServer();
					}

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);

						Gson gson = new Gson();
						try {
							ExchangeCardReturnData data = gson.fromJson(
									content, ExchangeCardReturnData.class);

							if (data.getCode() == 200) {
								List<ExchangeCard> cards = data.getData();

								adapter.updataDate(cards);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				});
	}
	
	/**
	 * 获取秒杀券列表
	 */
	private void getSecondsKillCardFromServer(){
		// Runs only after the one-yuan request has finished, so seckill cards are always appended
		// after the one-yuan cards.
		FWHttpClient.getCards(0, "card_seconds_kill",
				new AsyncHttpResponseHandler() {

					@Override
					public void onFinish() {
						super.onFinish();

						// The next link starts in onFinish here as well, so a failure here does
						// not stop the chain.
						getSaturdayCardFromServer();
					}

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);

						Gson gson = new Gson();
						try {
							ExchangeCardReturnData data = gson.fromJson(
									content, ExchangeCardReturnData.class);

							if (data.getCode() == 200) {
								List<ExchangeCard> cards = data.getData();

								 adapter.addMore(cards);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				});
	}
	
	/**
	 * 获取周六限时秒杀卡券信息
	 */
	private void getSaturdayCardFromServer(){
		// The last link of the chain: its onFinish ends the pull refresh and removes the
		// first-load overlay.
		FWHttpClient.getCards(0, "card_saturday",
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						listView.onRefreshComplete();

						// The overlay is therefore visible until all three requests have finished,
						// not only the first.
						if (loading.getVisibility() == View.VISIBLE)
							loading.setVisibility(View.GONE);
					}

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);

						Gson gson = new Gson();
						try {
							ExchangeCardReturnData data = gson.fromJson(
									content, ExchangeCardReturnData.class);

							if (data.getCode() == 200) {
								List<ExchangeCard> cards = data.getData();

								 adapter.addMore(cards);

								// The check runs after all three categories have been added. For
								// example, 0 + 0 + 0 cards gives the "sold out" toast. It runs
								// only when this last response has code 200.
								if (adapter.getCards() == null
										|| adapter.getCards().size() == 0)
									showToast("卡被兑换空啦，稍后再试");
							} else {
								// Of the three requests, only this one shows the server's detail
								// text on a non-200 code.
								showToast(data.getDetail());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				});
	}
	
	/**
	 * 获取公告卡片
	 */
	private void getNotice() {
		// Old notices are cleared and the footer is hidden before each request, so a pull-down
		// does not duplicate items. If the request fails or returns no notices, the footer stays
		// hidden.
		noticeLayout.removeAllViews();
		layout_foot.setVisibility(View.GONE);
		FWHttpClient.getActivities("activity_notice", new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);

				Gson gson = new Gson();
				try {
					ActivityReturnData data = gson.fromJson(content, ActivityReturnData.class);
					if (data.getCode() == 200) {
						List<MyActivity> tmp_activities = data.getData();

						if (tmp_activities != null && tmp_activities.size() > 0) {
							// 有公告
							for (final MyActivity myActivity : tmp_activities) {
								noticeLayout.addView(getAdView(myActivity));
								// Becomes visible as soon as at least one notice has been added.
								layout_foot.setVisibility(View.VISIBLE);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
	}

	/**
	 * 显示一条推荐卡片
	 */
	@SuppressWarnings("deprecation")
	private View getAdView(final MyActivity activity) {
		View view = LayoutInflater.from(this).inflate(R.layout.view_notice_card_item,
				null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title); // 标题
		TextView tv_content = (TextView) view.findViewById(R.id.tv_content); // 内容
		ImageView card_icon = (ImageView) view.findViewById(R.id.card_icon);
		
		// A null entry produces an empty item with no click handler.
		if (activity != null) {
			tv_title.setText(activity.getName());
			tv_content.setText(activity.getContent());
			imageLoader.displayImage(activity.getPic(), card_icon, options);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("title", "详情");
					User user = getLoginUser();
					// The user may be null here; the bundle always carries the title "详情".
					JumpUtils.jumpUrlAnalysis(SeckillActivity.this,
							activity.getUrl(), user, bundle);
				}
			});
		}

		return view;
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
