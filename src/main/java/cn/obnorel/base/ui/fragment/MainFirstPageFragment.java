/*
 * Builds the first main-page tab: a rotating banner loaded from the server, shortcut tiles that
 * open the connect, seckill and card screens, and two tiles showing how many saved cards the
 * logged-in user has. onCreate creates the card DAO, onCreateView wires up the views and starts
 * the banner request, and onResume recounts the cards each time the tab returns. onClick routes
 * every tile tap, logging a MobclickAgent event before navigating.
 */
package cn.obnorel.base.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.obnorel.base.bean.Banner;
import cn.obnorel.base.bean.User;
import cn.obnorel.base.bean.UserCard;
import cn.obnorel.base.dao.UserCardDao;
import cn.obnorel.base.data.BannerReturnData;
import cn.obnorel.base.https.FWHttpClient;
import cn.obnorel.base.ui.activity.ConnectActivity;
import cn.obnorel.base.ui.activity.InternationalCardActivity;
import cn.obnorel.base.ui.activity.MainActivity;
import cn.obnorel.base.ui.activity.MyCardConnectActivity;
import cn.obnorel.base.ui.activity.R;
import cn.obnorel.base.ui.activity.SeckillActivity;
import cn.obnorel.base.ui.adapter.MainViewFlowAdapter;
import cn.obnorel.base.ui.widget.CircleFlowIndicator;
import cn.obnorel.base.ui.widget.ViewFlow;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.List;

public class MainFirstPageFragment extends BaseFragment implements
		View.OnClickListener {
	private ViewFlow viewFlow;
	private MainViewFlowAdapter adapter;
	private RelativeLayout go_vip_layout;
	private TextView tv_cmcc_num, tv_net_num;
	private RelativeLayout layou_seckill;
	private RelativeLayout layout_cmcc_num, layout_net_num, layout_international;
	private UserCardDao userCardDao;
	private LinearLayout layout_banner;
	private RelativeLayout link_chinanet, link_cmcc;

	public static Fragment getInstance() {
		MainFirstPageFragment fragment = new MainFirstPageFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created after super.onCreate, so the preferences read by getUser are already open; every
		// card count and card tap goes through this DAO.
		userCardDao = new UserCardDao(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_main_first_page, null);
		initView(view);
		// The banner request runs asynchronously; the banner layout keeps its inflated visibility
		// until a reply with code 200 makes it visible.
		getBanner();
		// 主页面左边卡位访问
		MobclickAgent.onEvent(getActivity(), "main_left");
		return view;
	}

	@Override
	public void onClick(View v) {
		// Each case logs its own analytics event first and then navigates; ids not listed here are
		// ignored.
		switch (v.getId()) {
		case R.id.layou_seckill:
			// 主页面左边卡位---抢购
			MobclickAgent.onEvent(getActivity(), "main_left_seckill");
			openActivity(getActivity(), SeckillActivity.class, null);
			break;
		case R.id.go_vip_layout:// 去领
			// 主页面左边卡位----去领话费
			MobclickAgent.onEvent(getActivity(), "main_left_to_vip");
			((MainActivity) getActivity()).getViewPager().setCurrentItem(1);
			break;
		case R.id.link_cmcc:
			// 主页面左边位点击WiFi上网---移动
			MobclickAgent.onEvent(getActivity(), "main_left_wifi_cmcc");

			Bundle bundle = new Bundle();
			// The type extra tells ConnectActivity which connection to open: this tile sends 1 and
			// the other link tile sends 3.
			bundle.putInt("type", 1);
			openActivity(getActivity(), ConnectActivity.class, bundle);

			break;
		case R.id.layout_cmcc_num:// 移动
			// 主页面左边位点击WiFi上网---天地通
			MobclickAgent.onEvent(getActivity(), "main_left_wifi_my_card_cmcc");

			// The tile is only visible when onResume found cards, but the list is fetched again
			// here so the latest cards are passed on. A missing user or an empty list makes the
			// tap do nothing.
			User user = getUser();
			if (user != null) {
				List<UserCard> cards = userCardDao.getUserCMCCCards(user.getTelephone());
				if (cards != null && cards.size() > 0) {
					UserCard card = cards.get(0);
					if (card != null) {
						bundle = new Bundle();
						// The whole card list, not just the first card, is handed to
						// MyCardConnectActivity under the key cards.
						bundle.putSerializable("cards", (Serializable) cards);
						openActivity(getActivity(), MyCardConnectActivity.class,
								bundle);

					}
				}
			}
			break;
		case R.id.link_chinanet: // 畅享网
			// 主页面左边位点击WiFi上网---畅享网
			MobclickAgent.onEvent(getActivity(), "main_left_wifi_chinanet");
			bundle = new Bundle();
			bundle.putInt("type", 3);
			openActivity(getActivity(), ConnectActivity.class, bundle);

			break;
		case R.id.layout_net_num:
			// 主页面左边位点击WiFi上网---畅享网
			MobclickAgent.onEvent(getActivity(), "main_left_wifi_my_card_chinanet");

			// Same flow as the other card tile, using the second DAO query by telephone.
			User user2 = getUser();
			if (user2 != null) {
				List<UserCard> cards = userCardDao.getUserChinaNetCards(user2.getTelephone());
				if (cards != null && cards.size() > 0) {
					UserCard card = cards.get(0);
					if (card != null) {
						bundle = new Bundle();
						bundle.putSerializable("cards", (Serializable) cards);
						openActivity(getActivity(), MyCardConnectActivity.class,
								bundle);

					}
				}
			}
			break;
		case R.id.layout_international: // 环球好卡
			// 主页面左边位点击WiFi上网---环球好卡
			MobclickAgent.onEvent(getActivity(), "main_left_wifi_international");
			openActivity(getActivity(), InternationalCardActivity.class, null);
			break;
		}
	}

	// 初始化按扭
	private void initView(View v) {
		viewFlow = (ViewFlow) v.findViewById(R.id.viewFlow);
		adapter = new MainViewFlowAdapter(getActivity());
		viewFlow.setAdapter(adapter);

		CircleFlowIndicator indic = (CircleFlowIndicator) v
				.findViewById(R.id.viewflowindic);
		viewFlow.setFlowIndicator(indic);
		viewFlow.setTimeSpan(3000);

		go_vip_layout = (RelativeLayout) v.findViewById(R.id.go_vip_layout);
		go_vip_layout.setOnClickListener(this);

		layou_seckill = (RelativeLayout) v.findViewById(R.id.layou_seckill);
		layou_seckill.setOnClickListener(this);

		layout_cmcc_num = (RelativeLayout) v.findViewById(R.id.layout_cmcc_num);
		layout_cmcc_num.setOnClickListener(this);

		tv_cmcc_num = (TextView) v.findViewById(R.id.tv_cmcc_num);
		layout_net_num = (RelativeLayout) v.findViewById(R.id.layout_net_num);
		layout_net_num.setOnClickListener(this);
		tv_net_num = (TextView) v.findViewById(R.id.tv_net_num);

		layout_banner = (LinearLayout) v.findViewById(R.id.layout_banner);

		layout_international = (RelativeLayout) v
				.findViewById(R.id.layout_international);
		layout_international.setOnClickListener(this);

		link_chinanet = (RelativeLayout) v.findViewById(R.id.link_chinanet);
		link_chinanet.setOnClickListener(this);

		link_cmcc = (RelativeLayout) v.findViewById(R.id.link_cmcc);
		link_cmcc.setOnClickListener(this);
	}

	/**
	 * Counts are refreshed on every resume, so cards added or used on other screens show up when
	 * the user comes back.
	 */
	@Override
	public void onResume() {
		super.onResume();
		initViewData();
	}

	// 加载数据
	private void initViewData() {
		// With no stored user neither tile is touched, so both keep whatever visibility they had
		// before.
		User user = getUser();
		if (user != null) {
			List<UserCard> cards = userCardDao.getUserCMCCCards(user.getTelephone());
			if (cards != null && cards.size() > 0) {
				// Layouts are hidden again when the cards drop to zero.
				layout_cmcc_num.setVisibility(View.VISIBLE);
				// For example, three stored cards show the text 3.
				tv_cmcc_num.setText(cards.size() + "");
			} else {
				layout_cmcc_num.setVisibility(View.GONE);
			}

			cards = userCardDao.getUserChinaNetCards(user.getTelephone());
			if (cards != null && cards.size() > 0) {
				layout_net_num.setVisibility(View.VISIBLE);
				tv_net_num.setText(cards.size() + "");
			} else {
				layout_net_num.setVisibility(View.GONE);
			}

		}
	}

	private void getBanner() {
		FWHttpClient.getActivities("banner_main_left",
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						Gson gson = new Gson();
						try {
							BannerReturnData returnData = gson.fromJson(
									response, BannerReturnData.class);

							// Only code 200 updates the banner; other codes leave it unchanged. A
							// malformed reply or a null result throws inside the try and is only
							// printed.
							if (returnData.getCode() == 200) {
								List<Banner> banners = returnData.getData();

								adapter.updataDate(banners);

								if (banners != null) {
									// The side buffer is set to the banner count, and automatic
									// flipping starts only with two or more banners, so a single
									// banner stays still. A null list leaves the layout's
									// visibility as it was.
									viewFlow.setmSideBuffer(banners.size());
									if (banners.size() > 1) {
										viewFlow.startAutoFlowTimer();
									}
									layout_banner.setVisibility(View.VISIBLE);
								}

							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

}
