/*
 * Shows the logged-in user's net cards, cached in a local database keyed by telephone and synced
 * from the server. onCreate builds the views, creates the DAO, then calls getData, which shows
 * cached cards and always fetches the full list. After a successful fetch, the cards are written
 * through the DAO, and showDate reloads the adapter from the database rather than from the
 * response. So the list always reflects stored rows. A long press asks for confirmation, then
 * deletes on the server and, only after it confirms, locally. A tap opens MyCardDetailActivity
 * with the card's fields. Pull-up loads nothing, so there is no paging.
 */
package cn.obnorel.base.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.obnorel.base.R;
import cn.obnorel.base.bean.User;
import cn.obnorel.base.bean.UserCard;
import cn.obnorel.base.dao.UserCardDao;
import cn.obnorel.base.data.BaseReturnData;
import cn.obnorel.base.data.UserCardReturnData;
import cn.obnorel.base.https.FWHttpClient;
import cn.obnorel.base.ui.adapter.UserCardListAdapter;
import cn.obnorel.base.utils.AnimUtils;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 上网卡
 */
public class MyNetCardActivity extends BaseActivity implements View.OnClickListener {

	private ImageView btn_back;
	private TextView tv_title;
	private PullToRefreshListView listView;
	private RelativeLayout layout_no_card;
	private Button btn_go_exchange;

	private UserCardListAdapter adapter;

	/**
	 * All list updates after a sync or delete are read back through this DAO.
	 */
	private UserCardDao cardDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_card);

		initView();

		// Must exist before getData, which reads cached cards from it.
		cardDao = new UserCardDao(MyNetCardActivity.this);

		//显示本地数据
		getData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_go_exchange:
			Intent intent = new Intent("ACTION_GO_EXCHANGE");
			sendBroadcast(intent);
			finish();
			AnimUtils.slideToRight(this);
			break;
		case R.id.btn_left:
			finish();
			AnimUtils.slideToRight(MyNetCardActivity.this);
			break;
		default:
			break;
		}

	}

	/**
	 * 初始化相关View
	 */
	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setVisibility(View.VISIBLE);
		tv_title.setText("我的上网卡");
		tv_title.setTextColor(getResources().getColor(R.color.text_deep_title));
		btn_back = (ImageView) findViewById(R.id.btn_left);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setImageResource(R.drawable.bg_btn_back);
		btn_back.setOnClickListener(this);

		layout_no_card = (RelativeLayout) findViewById(R.id.layout_no_card);
		btn_go_exchange = (Button) findViewById(R.id.btn_go_exchange);
		btn_go_exchange.setOnClickListener(this);

		listView = (PullToRefreshListView) findViewById(R.id.listview);
		adapter = new UserCardListAdapter(MyNetCardActivity.this);
		listView.setAdapter(adapter);

		//启动下拉刷新
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Each pull-down refetches the user's whole card list; the request carries no page
				// number.
				getCardFromServer();
			}

			// Left empty: this screen has no further pages to load.
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			}
		});

		//长按删除
		listView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int index, long arg3) {
				MobclickAgent.onEvent(MyNetCardActivity.this, "my_deletecard");
				// The inner ListView counts one header row ahead of the adapter, so a press at
				// index 1 maps to card 0.
				UserCard card = adapter.getCards().get(index - 1);
				showDeleteDialog(card);
				// Returning true consumes the long press, so no normal click fires after it.
				return true;
			}
		});

		//点击查看卡详情
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
				MobclickAgent.onEvent(MyNetCardActivity.this, "my_cardinfo");
				UserCard card = adapter.getCards().get(index - 1);
				Bundle bundle = new Bundle();
				bundle.putString("title", "上网卡");
				bundle.putString("card_type_id", card.getCard_type_id());
				bundle.putString("card_no", card.getCard_number());
				// Number, password and expiry travel to the detail screen in the Bundle; nothing
				// is refetched there.
				bundle.putString("card_pwd", card.getCard_password());
				bundle.putString("card_exptime", card.getExpire_time());
				openActivity(MyNetCardActivity.this, MyCardDetailActivity.class, bundle);
			}
		});
	}

	/**
	 * 显示长按删除对话框
	 * 
	 * @param card
	 */
	private void showDeleteDialog(final UserCard card) {
		// The confirmation dialog uses the custom dialog style; its layout is inflated without a
		// parent and set as the content.
		final Dialog dialog = new Dialog(this, R.style.dialog);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_delete_user_card,
				null);
		TextView btn_delete = (TextView) view.findViewById(R.id.btn_delete);
		TextView btn_cancle = (TextView) view.findViewById(R.id.btn_cancle);
		
		btn_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		
		btn_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing first means only the progress dialog from deleteCard stays on screen.
				dialog.dismiss();
				deleteCard(card);

			}
		});
		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * 从服务器获取到所有的卡
	 * 
	 */
	private void getCardFromServer() {
		String session_id = getSessionId();
		// The handler's onFinish ends the pull-to-refresh indicator whether the request succeeds
		// or fails.
		FWHttpClient.getUserCards(session_id, new AsyncHttpResponseHandler() {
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
					UserCardReturnData data = gson.fromJson(content,
							UserCardReturnData.class);
					// Any code other than 200 shows the server's detail text and the empty-card
					// layout.
					if (data.getCode() != 200) {
						showToast(data.getDetail());
						layout_no_card.setVisibility(View.VISIBLE);
					} else {
						// Only the first element of the returned data list is read. A null element
						// or a card_total of 0 shows the empty-card layout.
						UserCardReturnData.ReturnData reData = data.getData().get(0);
						if (reData != null && reData.getCard_total() > 0) {
							List<UserCard> cards = reData.getCard_list();

							User user = getLoginUser();
							// Each card gets the user's telephone so getUserNetCards can find it
							// in the database.
							for (UserCard card : cards) {
								card.setUser_phone(user.getTelephone());
							}
							// Stored without clearing the table first, unlike the lottery screen's
							// refresh path.
							cardDao.addOrUpdataAll(cards);

							showDate();
							layout_no_card.setVisibility(View.GONE);
						} else {
							layout_no_card.setVisibility(View.VISIBLE);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 从本地获取数据
	 */
	private void getData() {
		User user = getLoginUser();
		List<UserCard> cards = cardDao.getUserNetCards(user.getTelephone());
		if (cards != null && cards.size() != 0) {
			adapter.updateData(cards);
			// The refresh indicator shows over the cached cards until the request's onFinish
			// clears it.
			listView.setRefreshing(true);
			getCardFromServer();
		} else {
			getCardFromServer();
		}
	}

	/**
	 * 显示卡数据
	 */
	private void showDate() {
		// Reloads from the database so the adapter matches stored rows after a sync or a delete.
		User user = getLoginUser();

		//获取本地所有的上网卡卡
		List<UserCard> cards = cardDao.getUserNetCards(user.getTelephone());

		//展示
		adapter.updateData(cards);
	}

	/**
	 * 删除一张卡
	 * 
	 * @param card
	 */
	private void deleteCard(final UserCard card) {
		String session_id = getSessionId();
		// onStart shows a progress dialog and onFinish closes it after success or failure. A
		// transport failure only shows a fixed toast.
		FWHttpClient.deleteCard(session_id, card.getCard_id(), new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
				showToast("删除失败");
			}

			@Override
			public void onFinish() {
				super.onFinish();
				closeProgressDialog();
			}

			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog("正在删除...");
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				Gson gson = new Gson();
				try {
					BaseReturnData data = gson.fromJson(content, BaseReturnData.class);
					if (data.getCode() != 200) {
						showToast(data.getDetail());
					} else {
						// The local row is removed only after the server answers 200. Otherwise
						// the card stays and the server's detail text is shown.
						cardDao.deleteCard(card);
						showDate();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starts analytics session tracking, paired with the call in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(MyNetCardActivity.this);
	}
}
