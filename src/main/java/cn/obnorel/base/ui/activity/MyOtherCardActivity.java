/*
 * Lists the logged-in user's other cards. Rows cached in the local card table are shown first,
 * then refreshed from the server. getData reads the cache through cardDao and always calls
 * getCardFromServer. A successful fetch stamps each card with the user's phone and writes it to
 * the table, and showDate then reloads the adapter from that table, so the list shows stored rows
 * rather than the raw response. Pull-down runs the fetch again, a long press confirms and deletes
 * a card on the server and then locally, and a tap opens the card detail screen.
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

import cn.obnorel.base.bean.User;
import cn.obnorel.base.bean.UserCard;
import cn.obnorel.base.dao.UserCardDao;
import cn.obnorel.base.data.BaseReturnData;
import cn.obnorel.base.data.UserCardReturnData;
import cn.obnorel.base.https.FWHttpClient;
import cn.obnorel.base.ui.adapter.UserOtherCardListAdapter;
import cn.obnorel.base.utils.AnimUtils;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 我的其他卡列表页面
 */
public class MyOtherCardActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView btn_back;
	private TextView tv_title;
	private Button btn_go_exchange;
	private PullToRefreshListView listView;
	private UserOtherCardListAdapter adapter;
	private RelativeLayout layout_no_card;
	private UserCardDao cardDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_card);
		initView();
		// Created after initView and before getData, which reads from it at once; getData must not
		// run before this assignment.
		cardDao = new UserCardDao(this);
		getData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			AnimUtils.slideToRight(this);
			break;
		case R.id.btn_go_exchange:
			// Sends a broadcast with this action so that a receiver registered for it is told the
			// user chose to exchange, then closes with the same right-slide transition as the back
			// button.
			Intent intent = new Intent("ACTION_GO_EXCHANGE");
			sendBroadcast(intent);
			finish();
			AnimUtils.slideToRight(this);
			break;

		default:
			break;
		}
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setVisibility(View.VISIBLE);
		tv_title.setText("我的其它卡");
		tv_title.setTextColor(getResources().getColor(R.color.text_deep_title));
		btn_back = (ImageView) findViewById(R.id.btn_left);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setImageResource(R.drawable.bg_btn_back);
		btn_back.setOnClickListener(this);
		layout_no_card = (RelativeLayout) findViewById(R.id.layout_no_card);
		btn_go_exchange = (Button) findViewById(R.id.btn_go_exchange);
		btn_go_exchange.setOnClickListener(this);
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		adapter = new UserOtherCardListAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down only fetches again; the pull-up handler below is left empty.
				getCardFromServer();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
		// 长按删除
		listView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				MobclickAgent.onEvent(MyOtherCardActivity.this, "my_deletecard");
				// The pull-to-refresh list puts its header at row 0 of the inner ListView, so item
				// positions run one ahead of adapter indexes: the first card arrives as position 1
				// and maps to getCards().get(0).
				final UserCard card = adapter.getCards().get(position - 1);
				showDeleteDialog(card);
				// Returning true consumes the long press, so the item click listener does not
				// also fire after the dialog opens.
				return true;
			}
		});
		// 点击进入卡详情
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MobclickAgent.onEvent(MyOtherCardActivity.this, "my_cardinfo");
				// Same one-row header offset as in the long-press handler above.
				UserCard card = adapter.getCards().get(position - 1);
				Bundle bundle = new Bundle();
				bundle.putString("title", "其他卡");
				bundle.putString("card_type_id", card.getCard_type_id());
				bundle.putString("card_no", card.getCard_number());
				bundle.putString("card_pwd", card.getCard_password());
				bundle.putString("card_exptime", card.getExpire_time());
				openActivity(MyOtherCardActivity.this, MyCardDetailActivity.class, bundle);
			}
		});
	}

	/** 展示删除提示框 */
	private void showDeleteDialog(final UserCard card) {
		// A new dialog is built on each long press, and the final card parameter ties its delete
		// button to the row that was pressed.
		final Dialog dialog = new Dialog(this, R.style.dialog);
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_delete_user_card, null);
		TextView btn_delete = (TextView) view.findViewById(R.id.btn_delete);
		TextView btn_cancle = (TextView) view.findViewById(R.id.btn_cancle);
		btn_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btn_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The confirmation closes first; deleteCard then shows its own progress dialog
				// while the request runs.
				dialog.dismiss();
				deleteCard(card);
			}
		});
		dialog.setContentView(view);
		dialog.show();
	}

	/** 从服务器获取卡列表 */
	private void getCardFromServer() {
		String session_id = getSessionId();
		FWHttpClient.getUserCards(session_id, new AsyncHttpResponseHandler() {
			@Override
			public void onFinish() {
				super.onFinish();
				// Runs after success or failure alike, so the refresh indicator started by a pull
				// or by getData always stops.
				listView.onRefreshComplete();
			}

			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				Gson gson = new Gson();
				try {
					UserCardReturnData returnData = gson.fromJson(response,
							UserCardReturnData.class);
					// Any code other than 200 counts as no data: the server's detail text is
					// toasted and the empty-state layout shown, while rows already in the adapter
					// stay.
					if (returnData.getCode() != 200) {
						showToast(returnData.getDetail());
						layout_no_card.setVisibility(View.VISIBLE);
					} else {
						// Only the first entry of the data list is read, and a null entry or a
						// card_total of zero shows the empty-state layout. A parse error or an
						// empty data list throws, and the catch below only logs it, leaving the
						// screen as it was.
						UserCardReturnData.ReturnData data = returnData
								.getData().get(0);
						if (data != null && data.getCard_total() > 0) {
							List<UserCard> cards = data.getCard_list();
							User user = getLoginUser();
							for (UserCard userCard : cards) {
								// getUserOtherCards filters on this phone number, so a stored card
								// is returned by showDate and later getData calls only when it
								// carries the user's telephone.
								userCard.setUser_phone(user.getTelephone());
							}
							cardDao.addOrUpdataAll(cards);
							// The adapter is refilled from the table, not from cards, so rows
							// stored earlier for this phone also appear.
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

	/** 数据库获取卡列表，然后拉取服务器 */
	private void getData() {
		User user = getLoginUser();
		List<UserCard> cards = cardDao.getUserOtherCards(user.getTelephone());
		// With nothing cached, the list stays empty until the fetch answers. Otherwise the cached
		// rows are shown first and the refresh indicator is switched on, and getCardFromServer's
		// onFinish switches it off.
		if (cards == null || cards.size() == 0) {
			getCardFromServer();
		} else {
			adapter.updateData(cards);
			listView.setRefreshing(true);
			getCardFromServer();
		}
	}

	/**
	 * Reloads the current user's other cards from the table into the adapter; called after each
	 * successful fetch or delete.
	 */
	private void showDate() {
		User user = getLoginUser();
		List<UserCard> cards = cardDao.getUserOtherCards(user.getTelephone());
		adapter.updateData(cards);
	}

	/** 删除卡 */
	private void deleteCard(final UserCard card) {
		String session_id = getSessionId();
		// The card leaves the table only after the server answers with code 200, so a failed or
		// rejected delete leaves the list unchanged.
		FWHttpClient.deleteCard(session_id, card.getCard_id(),
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						// Covers transport failures; a reply with a non-200 code is handled in
						// onSuccess with the server's detail text instead.
						showToast("删除失败");
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// onFinish follows success and failure alike, so the progress dialog
						// opened in onStart is always closed.
						closeProgressDialog();
					}

					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog("正在删除...");
					}

					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						Gson gson = new Gson();
						try {
							BaseReturnData returnData = gson.fromJson(
									response, BaseReturnData.class);
							if (returnData.getCode() != 200) {
								showToast(returnData.getDetail());
							} else {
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
		// Pairs with the onPause call to mark when this screen is in the foreground for analytics.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
