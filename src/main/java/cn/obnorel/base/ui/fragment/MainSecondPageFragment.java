/*
 * A store page that shows the user's score, a join-VIP panel or banner ads, and a pull-to-refresh
 * list of exchange cards. onCreateView builds the header and list, decides between the VIP panel
 * and the ads, and fetches the cards. Card taps go through a login check, a confirm dialog and a
 * local score check before the exchange request is sent. RunTimeData.my_score is the shared score:
 * getUserScore writes it and checkScoreNum reads it. A broadcast receiver, registered in onCreate
 * and unregistered in onDestroy, refetches the score when another component asks.
 */
package cn.obnorel.base.ui.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.obnorel.base.RunTimeData;
import cn.obnorel.base.bean.Banner;
import cn.obnorel.base.bean.ExchangeCard;
import cn.obnorel.base.bean.User;
import cn.obnorel.base.data.BannerReturnData;
import cn.obnorel.base.data.BaseReturnData;
import cn.obnorel.base.data.ExchangeCardReturnData;
import cn.obnorel.base.data.UserInfoReturnData;
import cn.obnorel.base.https.FWHttpClient;
import cn.obnorel.base.interfaces.ExchangeClickListener;
import cn.obnorel.base.ui.activity.EarnScoreActivity;
import cn.obnorel.base.ui.activity.ExchangeCardDetailActivity;
import cn.obnorel.base.ui.activity.JoinVipActivity;
import cn.obnorel.base.ui.activity.R;
import cn.obnorel.base.ui.activity.ScoreLogActivity;
import cn.obnorel.base.ui.adapter.ExchangeCardListAdapter;
import cn.obnorel.base.utils.JumpUtils;
import cn.obnorel.base.utils.ScoreUtils;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainSecondPageFragment extends BaseFragment implements OnClickListener {

	private TextView tv_score;
	private ImageView btn_refresh;// 刷新按钮
	private RelativeLayout earn_layout;
	private PullToRefreshListView listView;
	private ExchangeCardListAdapter adapter;

	private LinearLayout vipLayout;
	private Button btn_join_vip;// 加入会员按钮
	private LinearLayout adLayout;

	/**
	 * Image options that cache banner pictures in memory and on disk, reused for every banner
	 * image.
	 */
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	/**
	 * Kept in a field so onDestroy can unregister the same instance that onCreate registered.
	 */
	private MyReceiver receiver;

	public static Fragment getInstance() {
		MainSecondPageFragment f = new MainSecondPageFragment();
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();
		imageLoader = ImageLoader.getInstance();
		// Registers on the host activity, so the fragment must already be attached when onCreate
		// runs.
		initReceiver();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Decides on first display whether the top area shows the VIP panel or the ads. The card
		// list is also fetched here, so it loads once per view creation.
		View view = inflater.inflate(R.layout.fragment_main_second_page, null);
		initView(view);
		loadTopView();
		getCardFromServer();
		MobclickAgent.onEvent(getActivity(), "main_right");
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_join_vip:
			// A logged-out user is sent to the VIP activity instead of the join request, because
			// joinVip needs a session id.
			User user = getUser();
			if (user == null) {
				openActivity(getActivity(), JoinVipActivity.class, null);
			} else {
				joinVip(getSessionId());
			}
			break;

		case R.id.tv_score:
			user = getUser();
			if (user == null) {
				gotoLogin(getActivity());
				return;
			}
			openActivity(getActivity(), ScoreLogActivity.class, null);
			break;

		case R.id.earn_layout:
			MobclickAgent.onEvent(getActivity(), "main_right_earn_bean");
			openActivity(getActivity(), EarnScoreActivity.class, null);
			break;

		case R.id.btn_refresh:
			MobclickAgent.onEvent(getActivity(), "main_right_refresh_bean");
			user = getUser();
			// Only a logged-in user has a session. Offer-wall points are requested first, then the
			// score is fetched again.
			if (user != null) {
				ScoreUtils.getOfferWallScore(getActivity(), getSessionId());
				getUserScore(getSessionId());
			}
			break;

		default:
			break;
		}
	}

	private void initView(View v) {
		View headView = LayoutInflater.from(getActivity()).inflate(R.layout.view_main_second_head, null);
		adLayout = (LinearLayout) headView.findViewById(R.id.ad_layout);
		earn_layout = (RelativeLayout) headView.findViewById(R.id.earn_layout);
		earn_layout.setOnClickListener(this);

		listView = (PullToRefreshListView) v.findViewById(R.id.listview);
		// The score, refresh button, VIP panel and ad slot all live in this header, so they scroll
		// with the cards.
		listView.getRefreshableView().addHeaderView(headView);
		adapter = new ExchangeCardListAdapter(getActivity());
		listView.setAdapter(adapter);

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			// Pull-down reloads both cards and banners. Pull-up is left empty, so the list has no
			// paging.
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getCardFromServer();
				getBannerFromServer();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			}
		});

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// The first two list positions are treated as rows ahead of the cards, so
					// position 2 maps to card index 0. Tapping an earlier row gives a negative
					// index, and the catch absorbs the resulting exception.
					ExchangeCard card = adapter.getCards().get(position - 2);
					Bundle bundle = new Bundle();
					bundle.putSerializable("ExchangeCard", card);
					openActivity(getActivity(), ExchangeCardDetailActivity.class, bundle);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		tv_score = (TextView) headView.findViewById(R.id.tv_score);
		tv_score.setOnClickListener(this);

		btn_refresh = (ImageView) headView.findViewById(R.id.btn_refresh);
		btn_refresh.setOnClickListener(this);

		vipLayout = (LinearLayout) headView.findViewById(R.id.layout_vip);
		btn_join_vip = (Button) headView.findViewById(R.id.btn_join_vip);
		btn_join_vip.setOnClickListener(this);

		adapter.setListener(new ExchangeClickListener() {

			// Exchange buttons inside list rows report here. Logged-out users go to login, and
			// only logged-in users reach the confirm dialog.
			@Override
			public void onExchange(ExchangeCard card) {
				User user = getUser();
				if (user == null) {
					gotoLogin(getActivity());
				} else {
					showExchangeDialog(card);
				}
			}
		});
	}

	/**
	 * 显示兑换弹框
	 * 
	 * @param card
	 */
	private void showExchangeDialog(final ExchangeCard card) {
		// Builds a confirm dialog that touching outside cannot close, so the user must pick
		// exchange or cancel.
		final Dialog dialog = new Dialog(getActivity(), R.style.dialog);
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_exchange_card, null);
		TextView btn_exchange = (TextView) view.findViewById(R.id.btn_exchange);
		TextView btn_cancle = (TextView) view.findViewById(R.id.btn_cancle);

		btn_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		btn_exchange.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is closed before the score check, so a shortage toast or the progress
				// dialog shows over the page, not over the dialog.
				dialog.dismiss();
				checkScoreNum(card);
			}
		});
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * 检查积分数量
	 * 
	 * @param card
	 */
	private void checkScoreNum(ExchangeCard card) {
		// Compares against the locally cached score, not a fresh server value. For example, a
		// cached score of 50 and a card costing 80 only shows the shortage toast, with no request
		// sent.
		if (RunTimeData.my_score < card.getBeans()) {
			showToast("您的银豆数量不足，快去赚银豆吧！");
		} else {
			startExchangeCard(card);
		}
	}

	/**
	 * 兑换卡
	 * 
	 * @param card
	 */
	private void startExchangeCard(ExchangeCard card) {
		// The progress dialog opens in onStart and closes in onFinish, so it is dismissed after
		// both success and failure.
		FWHttpClient.exchangeCard(getActivity(), getSessionId(), card.getCard_type(), new JsonHttpResponseHandler() {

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
				// A response that arrives but has a code other than 200 shows the server's detail
				// text. A success refetches the score, so the cached value reflects the deduction
				// before the next check.
				if (response.optInt("code") != 200) {
					showToast(response.optString("detail"));
				} else {
					getUserScore(getSessionId());
					showToast("兑换成功");
				}
			}
		});
	}

	/**
	 * 获取兑换卡信息
	 */
	private void getCardFromServer() {
		// Requests the "card_vip" cards starting at 0. onFinish ends the pull-to-refresh animation
		// whether the request succeeds or fails.
		FWHttpClient.getCards(0, "card_vip", new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				listView.onRefreshComplete();
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				Gson gson = new Gson();
				try {
					ExchangeCardReturnData returnData = gson.fromJson(content, ExchangeCardReturnData.class);
					if (returnData.getCode() == 200) {
						List<ExchangeCard> cards = returnData.getData();
						// The adapter is updated before the emptiness check, so an empty or null
						// result clears the list and also shows a toast.
						adapter.updataDate(cards);
						if (cards == null || cards.size() == 0) {
							showToast("卡被兑换空啦，稍后再试");
						}
					} else {
						showToast(returnData.getDetail());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 获取广告位banner
	 */
	private void getBannerFromServer() {
		// Pull-down runs this regardless of VIP state, so the visibility check below decides
		// whether the ads may appear.
		FWHttpClient.getActivities("banner_box_main_right", new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				Gson gson = new Gson();
				try {
					BannerReturnData returnData = gson.fromJson(content, BannerReturnData.class);
					if (returnData.getCode() == 200) {
						List<Banner> banners = returnData.getData();
						// An empty or missing banner list leaves the ad slot exactly as it was.
						if (banners != null && banners.size() > 0) {
							View view = getVipAdView(getActivity(), banners);
							// Ads are shown only while the VIP panel is hidden, so the two areas
							// are never visible at once from this path. Old banner rows are
							// removed first so refreshes don't stack them.
							if (view != null && vipLayout.getVisibility() == View.GONE) {
								adLayout.removeAllViews();
								adLayout.addView(view);
								adLayout.setVisibility(View.VISIBLE);
							} else {
								adLayout.setVisibility(View.GONE);
							}
						}
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		});
	}

	/**
	 * 添加广告banner
	 * 
	 * @param context
	 * @param banners
	 * @return
	 */
	public LinearLayout getVipAdView(Context context, List<Banner> banners) {
		final LinearLayout layout;
		if (banners == null || banners.size() == 0) {
			layout = null;
		} else {
			layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			if (banners.size() % 2 == 0) {
				int num = banners.size() / 2;
				for (int i = 0; i < num; i++) {
					View view = LayoutInflater.from(context).inflate(R.layout.view_vipad_two_row, null);
					ImageView ad1 = (ImageView) view.findViewById(R.id.ad1);
					ImageView ad2 = (ImageView) view.findViewById(R.id.ad2);
					// Each banner is captured in a final local so its click listener opens that
					// banner's URL, with the banner name passed as "title".
					final Banner banner1 = banners.get(2 * i);
					final Banner banner2 = banners.get(2 * i + 1);
					imageLoader.displayImage(banner1.getPic(), ad1, options);
					imageLoader.displayImage(banner2.getPic(), ad2, options);
					ad1.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							bundle.putString("title", banner1.getName());
							JumpUtils.jumpUrlAnalysis(getActivity(), banner1.getUrl(), null, bundle);
						}
					});

					ad2.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							bundle.putString("title", banner2.getName());
							JumpUtils.jumpUrlAnalysis(getActivity(), banner2.getUrl(), null, bundle);
						}
					});
					layout.addView(view);
				}
			} else {
				// With an odd size, size/2 is the number of pairs left after banner 0. For 5
				// banners, num is 2, and the loop reads indices 1 through 4.
				int num = banners.size() / 2;
				View oneRowView = LayoutInflater.from(context).inflate(R.layout.view_vipad_one_row, null);
				ImageView ad0 = (ImageView) oneRowView.findViewById(R.id.ad0);
				final Banner banner0 = banners.get(0);
				ad0.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("title", banner0.getName());
						JumpUtils.jumpUrlAnalysis(getActivity(), banner0.getUrl(), null, bundle);
					}
				});

				imageLoader.displayImage(banner0.getPic(), ad0, options);
				layout.addView(oneRowView);

				for (int i = 0; i < num; i++) {
					View view = LayoutInflater.from(context).inflate(R.layout.view_vipad_two_row, null);
					ImageView ad1 = (ImageView) view.findViewById(R.id.ad1);
					ImageView ad2 = (ImageView) view.findViewById(R.id.ad2);

					final Banner banner1 = banners.get(2 * i + 1);
					final Banner banner2 = banners.get(2 * i + 2);

					imageLoader.displayImage(banner1.getPic(), ad1, options);
					imageLoader.displayImage(banner2.getPic(), ad2, options);

					ad1.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							bundle.putString("title", banner1.getName());
							JumpUtils.jumpUrlAnalysis(getActivity(), banner1.getUrl(), null, bundle);
						}
					});

					ad2.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							bundle.putString("title", banner2.getName());
							JumpUtils.jumpUrlAnalysis(getActivity(), banner2.getUrl(), null, bundle);
						}
					});

					layout.addView(view);
				}
			}
		}
		return layout;
	}

	@Override
	public void onResume() {
		// Reloads score and top area on every return, so changes made in other activities (login,
		// VIP, earned points) show up here.
		super.onResume();
		loadScoreData();
		loadTopView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate. The activity must still be attached here.
		getActivity().unregisterReceiver(receiver);
	}

	/**
	 * 查询分数
	 */
	private void loadScoreData() {
		User user = getUser();
		if (user == null) {
			// With no user, the score label becomes a login prompt, and tapping it goes to login
			// through onClick.
			tv_score.setText("登录");
		} else {
			getUserScore(getSessionId());
		}
	}

	/**
	 * 加载顶部广告
	 */
	private void loadTopView() {
		// Logged-out users and users whose vip value is 1 see the VIP panel. Every other logged-in
		// user sees the ad slot, and banners are fetched for it.
		User user = getUser();
		if (user == null) {
			vipLayout.setVisibility(View.VISIBLE);
			adLayout.setVisibility(View.GONE);
		} else {
			if (user.getVip() == 1) {
				vipLayout.setVisibility(View.VISIBLE);
				adLayout.setVisibility(View.GONE);
			} else {
				vipLayout.setVisibility(View.GONE);
				adLayout.setVisibility(View.VISIBLE);
				getBannerFromServer();
			}
		}
	}

	/**
	 * 获取用户的积分
	 */
	private void getUserScore(String session_id) {
		FWHttpClient.getUserScore(session_id, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				if (response.optInt("code") == 200) {
					try {
						// The score is read as a string from the first element of the data array,
						// then stored both as an int in RunTimeData and as text in the label.
						String score = response.optJSONArray("data").getJSONObject(0).optString("score");
						RunTimeData.my_score = Integer.valueOf(score);
						tv_score.setText(score + "");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(Throwable error, JSONObject response) {
				super.onFailure(error, response);
				// Only transport failures change the label. A response with a code other than 200
				// leaves the previous text.
				tv_score.setText("获取失败");
			}
		});
	}

	/**
	 * 加入会员
	 * 
	 * @param session_id
	 */
	private void joinVip(final String session_id) {
		FWHttpClient.joinVip(session_id, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				showToast("加入会员失败");
			}

			@Override
			public void onFinish() {
				super.onFinish();
				closeProgressDialog();
			}

			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog("加入会员...");
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				Gson gson = new Gson();
				try {
					BaseReturnData returnData = gson.fromJson(content, BaseReturnData.class);
					// On success the top area is recomputed, a confirmation is shown, the stored
					// user is refreshed and the score is refetched. The user and score requests
					// run asynchronously after loadTopView.
					if (returnData.getCode() == 200) {
						loadTopView();
						showJoinVipDialog();
						getUserInfo(session_id);
						getUserScore(session_id);
					} else {
						showToast(returnData.getDetail());
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		});
	}

	/**
	 * 加入会员成功提示
	 */
	private void showJoinVipDialog() {
		final Dialog dialog = new Dialog(getActivity(), R.style.dialog);
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_join_vip_success, null);
		Button btn_sure = (Button) view.findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Recomputes the top area again after the user confirms, by which time the
				// user-info request started in joinVip may have stored the updated user.
				loadTopView();
			}
		});
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * 获取用户信息
	 * 
	 * @param session_id
	 */
	private void getUserInfo(String session_id) {
		// Uses a different HTTP callback type from the other requests, so its failure hook
		// receives an HttpException and a message.
		FWHttpClient.getUserInfo(session_id, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Gson gson = new Gson();
				try {
					UserInfoReturnData returnData = gson.fromJson(responseInfo.result, UserInfoReturnData.class);
					if (returnData.getCode() != 200) {
						showToast(returnData.getDetail());
					} else {
						// Only the first user in the data list is kept. It is stored as JSON under
						// "user" with commit, which writes synchronously.
						User user = returnData.getData().get(0);
						sp.edit().putString("user", gson.toJson(user)).commit();
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String message) {
				showToast("获取信息失败");
			}
		});
	}

	/**
	 * Listens for "ACTION_REFRESH_SCORE" broadcasts and refetches the score with the current
	 * session, updating both the label and the cached value.
	 */
	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("ACTION_REFRESH_SCORE".equals(action)) {
				getUserScore(getSessionId());
			}
		}
	}

	/**
	 * Creates the receiver, registers it on the host activity and keeps it in a field, so the same
	 * instance can be removed in onDestroy.
	 */
	private void initReceiver() {
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("ACTION_REFRESH_SCORE");
		getActivity().registerReceiver(receiver, filter);
	}
}
