/*
 * Lists the logged-in user's phone-bill cards, showing locally stored cards first and then
 * refreshing them from the server. getData reads UserCardDao by the user's telephone. If local
 * cards exist, they go into the adapter and the pull-to-refresh spinner starts before the request.
 * A successful server reply stamps each card with the phone, writes the cards through the DAO, and
 * re-reads the DAO into the adapter with showDate. A tap opens MyCardDetailActivity with the
 * card's fields as extras. A long press asks for confirmation, and deleteCard removes the card
 * locally only after the server accepts the deletion.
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
import cn.obnorel.base.ui.adapter.UserCardListAdapter;
import cn.obnorel.base.utils.AnimUtils;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 我的话费卡
 */
public class MyHuafeiCardActivity extends BaseActivity implements View.OnClickListener {
	
	private ImageView btn_back;
	private TextView tv_title;
	private RelativeLayout layout_no_card; 
	private PullToRefreshListView listView;
	private UserCardListAdapter adapter;
	private Button btn_go_exchange;  
	 
	/**
	 * Shared by getData, getCardFromServer, showDate and deleteCard, and it must exist before
	 * getData queries it.
	 */
	private UserCardDao cardDao; 
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_card);
		
		initView();
		// The DAO is created after initView but before getData, which reads from it immediately.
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
			//去兑换
			Intent intent = new Intent("ACTION_GO_EXCHANGE");
			sendBroadcast(intent); 
			finish();
			AnimUtils.slideToRight(this);
			break; 
		default:
			break;
		}
	}

	private void initView(){
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setVisibility(View.VISIBLE);
		tv_title.setText("我的话费卡");
		tv_title.setTextColor(getResources().getColor(R.color.text_deep_title));
		
		btn_back = (ImageView) findViewById(R.id.btn_left);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setImageResource(R.drawable.bg_btn_back);
		btn_back.setOnClickListener(this);
		 
		
		layout_no_card = (RelativeLayout) findViewById(R.id.layout_no_card);
		btn_go_exchange = (Button) findViewById(R.id.btn_go_exchange);
		btn_go_exchange.setOnClickListener(this);
		
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		adapter = new UserCardListAdapter(this);
		listView.setAdapter(adapter);
		// Only pulling down triggers a server refresh, and pulling up does nothing.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getCardFromServer();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				
			}
		});
		
		listView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				MobclickAgent.onEvent(MyHuafeiCardActivity.this, "my_deletecard");
				// The pull-to-refresh list puts a header at position 0, so the adapter index is
				// position-1. Returning true consumes the long press, so no item click follows.
				UserCard card = adapter.getCards().get(position-1);
				showDeleteDialog(card); 
				return true;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MobclickAgent.onEvent(MyHuafeiCardActivity.this, "my_cardinfo");
				// The same position-1 header offset applies here. The extra keys match the ones
				// MyCardDetailActivity.onCreate reads.
				UserCard card = adapter.getCards().get(position-1);
				
				//话费券详情
				Bundle bundle = new Bundle();
				bundle.putString("title", "话费卡");
				bundle.putString("card_type_id", card.getCard_type_id());
				bundle.putString("card_no", card.getCard_number());
				bundle.putString("card_pwd", card.getCard_password());
				bundle.putString("card_exptime", card.getExpire_time());
				openActivity(MyHuafeiCardActivity.this, MyCardDetailActivity.class, bundle); 
			}
		});
	}
	
	private void showDeleteDialog(final UserCard card){
		final Dialog dialog = new Dialog(this,R.style.dialog);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_delete_user_card,null);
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
				// The confirmation dialog closes before the request starts, so the progress dialog
				// from deleteCard takes its place.
				dialog.dismiss(); 
				deleteCard(card);
			}
		});
		dialog.setContentView(view); 
		dialog.show();
	}
	
	/***
	 * 更新卡券
	 */
	private void getCardFromServer(){ 
		String session_id = getSessionId();
		// There is no onFailure override, so a network failure only stops the spinner in onFinish
		// and the current list stays.
		FWHttpClient.getUserCards(session_id, new AsyncHttpResponseHandler(){ 
			@Override
			public void onFinish() {
				super.onFinish();
				// Runs after both success and failure, so the pull-to-refresh spinner always
				// stops.
				listView.onRefreshComplete();
			}
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				Gson gson = new Gson();
				try {
					UserCardReturnData returnData = gson.fromJson(content, UserCardReturnData.class);
					// A non-200 code shows the server's detail and the empty view, but leaves the
					// adapter's current cards untouched.
					if (returnData.getCode() != 200) {
						showToast(returnData.getDetail());
						layout_no_card.setVisibility(View.VISIBLE);
					} else {
						//获取成功 
						UserCardReturnData.ReturnData data = returnData.getData().get(0);
						if (data != null && data.getCard_total() > 0) {
							List<UserCard> cards = data.getCard_list();
							
							User user = getLoginUser();
							for (UserCard userCard : cards) {
								// Each card is stamped with the user's phone, because
								// getUserHuafeiCards later filters by that telephone.
								userCard.setUser_phone(user.getTelephone());
							} 
							
							cardDao.addOrUpdataAll(cards);
							
							// The adapter is refilled from the DAO, not from the response list, so
							// it shows whatever the DAO returns for this phone.
							showDate();
							layout_no_card.setVisibility(View.GONE);
						} else {
							layout_no_card.setVisibility(View.VISIBLE);
						} 
					}
				} catch (Exception e) { 
					// Parse errors are only printed, with no toast and no change to the views.
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * 获取本地数据
	 */
	private void getData(){
		User user = getLoginUser();
		List<UserCard> cards = cardDao.getUserHuafeiCards(user.getTelephone());
		// Both branches fetch from the server. With cached cards, those are shown first and the
		// refresh spinner is started.
		if (cards != null && cards.size() != 0) {
			adapter.updateData(cards);
			listView.setRefreshing(true);
			getCardFromServer();
		} else {
			getCardFromServer();
		}
	}
	
	/**
	 * 显示本地卡券
	 */
	private void showDate(){
		User user = getLoginUser();
		List<UserCard> cards = cardDao.getUserHuafeiCards(user.getTelephone());
		adapter.updateData(cards);
	}
	
	private void deleteCard(final UserCard card){
		FWHttpClient.deleteCard(getSessionId(), card.getCard_id(), new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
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
					BaseReturnData returnData = gson.fromJson(content, BaseReturnData.class);
					if (returnData.getCode() != 200) {
						showToast(returnData.getDetail());
					} else { 
						// The local copy is removed only after the server reports code 200, and
						// the list is then re-read from the DAO.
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
		// Analytics session tracking is paired here and in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
