/*
 * Lists international WiFi cards fetched from the server and lets a logged-in user redeem one.
 * onCreate builds the views and then calls getCardFromServer, which fills the adapter; pulling the
 * list down repeats that load. Tapping a row opens the card's detail screen. The adapter's
 * exchange callback sends a user who is not logged in to login, and otherwise shows a confirmation
 * dialog whose confirm button calls startExchangeCard. A successful exchange broadcasts a score
 * refresh and offers to open MyNetCardActivity.
 */
package cn.obnorel.base.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.obnorel.base.bean.ExchangeCard;
import cn.obnorel.base.bean.User;
import cn.obnorel.base.data.ExchangeCardReturnData;
import cn.obnorel.base.https.FWHttpClient;
import cn.obnorel.base.interfaces.ExchangeClickListener;
import cn.obnorel.base.ui.adapter.InternationalCardListAdapter;
import cn.obnorel.base.utils.AnimUtils;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONObject;

/**
 * 国际wifi
 */
public class InternationalCardActivity extends BaseActivity implements OnClickListener {

	private ImageView btn_back;
	private TextView tv_title;

	private PullToRefreshListView listView;
	private RelativeLayout load_fail;
	private RelativeLayout loading;

	/**
	 * Holds the card list shown in the list view; the row click listener indexes into
	 * adapter.getCards(), so row positions are resolved against whatever the last load put here.
	 */
	private InternationalCardListAdapter adapter;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_internation_card);
		// initView must run first because the request callbacks touch listView, loading and
		// load_fail.
		initView();
		
		getCardFromServer();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			AnimUtils.slideToRight(this);
			break;
		}
	}
	
	private void initView(){
		tv_title=(TextView) findViewById(R.id.tv_title);
		tv_title.setVisibility(View.VISIBLE);
		tv_title.setText("国际WiFi");
		
		btn_back=(ImageView) findViewById(R.id.btn_left);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setImageResource(R.drawable.bg_btn_back);
		btn_back.setOnClickListener(this);
		
		loading=(RelativeLayout) findViewById(R.id.rl_loading);
		load_fail=(RelativeLayout) findViewById(R.id.rl_load_faile);
		// The loading overlay starts visible and is hidden by the first request's onFinish.
		loading.setVisibility(View.VISIBLE);
		
		listView=(PullToRefreshListView) findViewById(R.id.listview);
		adapter=new InternationalCardListAdapter(this);
		listView.setAdapter(adapter);
		
		adapter.setListener(new ExchangeClickListener() {
			@Override
			public void onExchange(ExchangeCard card) {
				// Login is checked when the exchange button is pressed, so a user who logs in
				// later can exchange without reloading the list.
				User user=getLoginUser();
				if (user==null) {
					gotoLogin(InternationalCardActivity.this);
				}else{
					showExchangeDialog(card);
				}
			}
		});
		
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getCardFromServer();
			}
			// Pull-up is left empty, so only pulling down reloads the list.
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
		
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The row position is one ahead of the adapter index, so position 1 reads card 0;
				// this assumes one header row sits above the cards in this list view.
				ExchangeCard card=adapter.getCards().get(position-1);
				Bundle bundle=new Bundle();
				// The card travels as a Serializable under the key ExchangeCard, with a tag string
				// naming this screen.
				bundle.putSerializable("ExchangeCard", card);
				bundle.putString("tag", "InternationalCard");
				openActivity(InternationalCardActivity.this, ExchangeCardDetailActivity.class, bundle);
			}
		});
	}
	
	private void showExchangeDialog(final ExchangeCard card){
		final Dialog dialog=new Dialog(this, R.style.dialog);
		View v=LayoutInflater.from(this).inflate(R.layout.dialog_exchange_card, null);
		
		TextView btn_exchange=(TextView) v.findViewById(R.id.btn_exchange);
		TextView btn_cancle=(TextView) v.findViewById(R.id.btn_cancle);
		
		btn_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		
		btn_exchange.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The confirmation closes before the request starts, so the progress dialog shown
				// in onStart is the only one on screen.
				dialog.dismiss();
				startExchangeCard(card);
			}
		});
		
		// Touching outside does not dismiss the dialog, so it closes through its two buttons.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(v);
		dialog.show();
	}
	
	private void startExchangeCard(final ExchangeCard card){
		// Sends the session id and the card's type; onStart opens a progress dialog and onFinish
		// closes it whether the request succeeded or failed.
		FWHttpClient.exchangeCard(this, getSessionId(), card.getCard_type(), new JsonHttpResponseHandler(){
			@Override
			public void onFailure(Throwable arg0, JSONObject arg1) {
				super.onFailure(arg0, arg1);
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
				showProgressDialog("正在领取...");
			}
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				// An HTTP success can still carry an application code other than 200; the server's
				// detail text is then shown and nothing is refreshed.
				if (response.optInt("code")!=200) {
					showToast(response.optString("detail"));
				}else{
					// Any receiver registered for ACTION_REFRESH_SCORE is told to reload the score
					// after the card is redeemed.
					Intent intent=new Intent("ACTION_REFRESH_SCORE");
					sendBroadcast(intent);
					
					showExchangeSuccDialog();
				}
			}
		});
	}
	
	private void showExchangeSuccDialog(){
		final Dialog dialog=new Dialog(this, R.style.dialog);
		View v=LayoutInflater.from(this).inflate(R.layout.dialog_exchange_success, null);
		TextView btn_cancle=(TextView) v.findViewById(R.id.btn_cancle);
		btn_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		
		TextView btn_sure=(TextView) v.findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				Bundle bundle=new Bundle();
				// Opens the user's card list with an empty bundle; the current list stays
				// underneath.
				openActivity(InternationalCardActivity.this, MyNetCardActivity.class, bundle);
			}
		});
		
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(v);
		dialog.show();
	}
	
	private void getCardFromServer(){
		// The same handler serves the first load and every pull-down refresh.
		FWHttpClient.getCards(0, "card_internationalWiFi", new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
				load_fail.setVisibility(View.VISIBLE);
			}
			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish follows both success and failure, so the pull indicator always stops
				// and the loading overlay is hidden after the first reply.
				listView.onRefreshComplete();
				if (loading.getVisibility()==View.VISIBLE) {
					loading.setVisibility(View.GONE);
				}
			}
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				Gson gson=new Gson();
				try {
					ExchangeCardReturnData returnData=gson.fromJson(content, ExchangeCardReturnData.class);
					// On code 200 the adapter receives the list as it came, including null or
					// empty, the failure view is hidden, and an empty result also shows a toast
					// that no cards are left.
					if (returnData.getCode()==200) {
						List<ExchangeCard> cards=returnData.getData();
						adapter.updataDate(cards);
						load_fail.setVisibility(View.GONE);
						
						if (null==cards||cards.size()==0) {
							showToast("卡被兑换空啦，稍后再试");
						}
					}else{
						showToast(returnData.getDetail());
						load_fail.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					
					// A body that cannot be parsed is only logged, so the list and the failure
					// view keep their previous state.
					e.printStackTrace();
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session tracking, paired with the onPause call below.
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
