/*
 * Shows one exchange card's details, fetched from the server by card type, and lets the user spend
 * silver beans on it. onCreate reads the title, tag and ExchangeCard from the intent, builds the
 * views in initView and, only when a card was passed, requests the details. The success callback
 * fills in the icon, price, button state, explanation, web content and help links, and stores
 * help_url and question_url for the help buttons. Tapping the price row or the exchange button
 * opens a confirm dialog. checkScoreNum then compares the price with RunTimeData.my_score before
 * startExchangeCard posts the exchange and broadcasts a score refresh.
 */
package cn.obnorel.base.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.obnorel.base.R;
import cn.obnorel.base.RunTimeData;
import cn.obnorel.base.bean.CardDetails;
import cn.obnorel.base.bean.ExchangeCard;
import cn.obnorel.base.bean.User;
import cn.obnorel.base.data.MyCardReturnData;
import cn.obnorel.base.https.FWHttpClient;
import cn.obnorel.base.utils.AnimUtils;
import cn.obnorel.base.utils.JumpUtils;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONObject;

public class ExchangeCardDetailActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView tv_title;
	private ImageView btn_back;
	private LinearLayout card_info;
	private ImageView card_icon;
	private TextView card_title;
	private TextView tv_content;
	private TextView tv_bean;
	private Button btn_exchange;
	private WebView webView;
	private Button btn_help;
	private Button btn_question;
	private String title;
	private LinearLayout layout_explain;
	private TextView tv_explain;
	private ExchangeCard exchangeCard;
	private LinearLayout layout_help;
	/**
	 * Intent extra; the value "InternationalCard" switches an on-sale card's button to the
	 * free-claim style in getCardDetails.
	 */
	private String tag;
	/**
	 * Both URLs are null until the detail request succeeds, and each response overwrites them.
	 */
	private String help_url;
	private String question_url;
	private LinearLayout layout_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchange_card_detail);
		
		title = getIntent().getStringExtra("title");
		tag = getIntent().getStringExtra("tag");
		// exchangeCard is null when the extra is missing; then no request is made and the detail
		// views keep their layout defaults.
		exchangeCard = (ExchangeCard) getIntent().getSerializableExtra("ExchangeCard");
		initView();
		if(exchangeCard != null){
			getCardDetails();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The price row and the exchange button share one action, so both open the same confirm
		// dialog; a disabled row or button delivers no click.
		case R.id.layout_btn:
		case R.id.btn_exchange:
			MobclickAgent.onEvent(this, "carddetail_rob"); 
			showExchangeDialog(exchangeCard);
			break;
		case R.id.btn_help:
			MobclickAgent.onEvent(this, "carddetail_help"); 
			Bundle bundle = new Bundle();
			bundle.putString("title", "帮助");
			// help_url holds whatever the last detail response carried.
			JumpUtils.jumpUrlAnalysis(this, help_url, null, bundle);
			break;
		case R.id.btn_question:
			MobclickAgent.onEvent(this, "carddetail_question"); 
			Bundle bundle1 = new Bundle();
			bundle1.putString("title", "常见问题");
			JumpUtils.jumpUrlAnalysis(this, question_url, null, bundle1);
			break;
		// btn_left is the back arrow set up in initView; finishing is paired with a slide-right
		// transition.
		case R.id.btn_left:
			finish();
			AnimUtils.slideToRight(this);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Must run after title is read in onCreate, because an empty or missing title falls back to
	 * the default heading.
	 */
	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setVisibility(View.VISIBLE);
		if(TextUtils.isEmpty(title)){
			tv_title.setText("详情");
		}else{
			tv_title.setText(title);
		}
		btn_back = (ImageView) findViewById(R.id.btn_left);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setImageResource(R.drawable.bg_btn_back);
		btn_back.setOnClickListener(this);
		card_info = (LinearLayout) findViewById(R.id.card_info);
		card_icon = (ImageView) findViewById(R.id.card_icon);
		layout_btn = (LinearLayout) findViewById(R.id.layout_btn);
		layout_btn.setOnClickListener(this);
		tv_bean = (TextView) findViewById(R.id.tv_bean);
		btn_exchange = (Button) findViewById(R.id.btn_exchange);
		btn_exchange.setOnClickListener(this);
		card_title = (TextView) findViewById(R.id.card_title);
		tv_content = (TextView) findViewById(R.id.tv_content);
		layout_explain = (LinearLayout) findViewById(R.id.layout_explain);
		tv_explain = (TextView) findViewById(R.id.tv_explain);
		// The WebView shows the card's content_url page scaled to the screen width, with zoom
		// allowed.
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setJavaScriptEnabled(true); //设置运行JS
        webView.getSettings().setPluginState(WebSettings.PluginState.ON); //启用插件
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); //设置支持javascript打开窗口
        // Links the page tries to open are handed to JumpUtils with the logged-in user rather than
        // loaded here; returning true stops the WebView's own navigation, even for an empty URL.
        webView.setWebViewClient(new WebViewClient() {
        	@Override
        	public boolean shouldOverrideUrlLoading(WebView view, String url) {
        		if (!TextUtils.isEmpty(url)) {
					User user = getLoginUser(); 
					Bundle args = new Bundle();
					JumpUtils.jumpUrlAnalysis(ExchangeCardDetailActivity.this, url, user, args);
				}
        		return true;
        	}
        	@Override
        	public void onPageFinished(WebView view, String url) {
        		super.onPageFinished(view, url);
        		webView.setVisibility(View.VISIBLE);
        	}
		});
        layout_help = (LinearLayout) findViewById(R.id.layout_help);
        btn_help = (Button) findViewById(R.id.btn_help);
        btn_help.setOnClickListener(this);
        btn_question = (Button) findViewById(R.id.btn_question);
        btn_question.setOnClickListener(this);
	}
	
	/**
	 * onStart and onFinish bracket the request with a progress dialog; a network failure, an empty
	 * list or a non-200 code hides card_info and shows a toast.
	 */
	private void getCardDetails() {
		FWHttpClient.getCardDetails(exchangeCard.getCard_type(),
				new AsyncHttpResponseHandler(){
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						card_info.setVisibility(View.GONE);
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
						showProgressDialog("获取中...");
					}

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						Gson gson = new Gson();
						try {
							// Only the first entry of data is used; a parse error or a null
							// returnData throws into the catch below, which just prints it and
							// leaves the views as they were.
							MyCardReturnData returnData = gson.fromJson(content, MyCardReturnData.class);
							if(returnData.getCode() == 200){
								List<CardDetails> cards = returnData.getData();
								if(cards != null && cards.size() > 0){
									CardDetails card = cards.get(0);
									// Provider codes 1 to 6 and 8 each pick their own icon; any
									// other value falls to the generic icon, e.g. provider 7 shows
									// icon_mycard_other.
									if(1 == card.getProvider()){
										card_icon.setImageResource(R.drawable.icon_mycard_cmcc);
									}else if(2 == card.getProvider()){
										card_icon.setImageResource(R.drawable.icon_mycard_liuliang);
									}else if(3 == card.getProvider()){
										card_icon.setImageResource(R.drawable.icon_mycard_chinanet);
									}else if(4 == card.getProvider()){
										card_icon.setImageResource(R.drawable.icon_mycard_game);
									}else if(5 == card.getProvider()){
										card_icon.setImageResource(R.drawable.icon_mycard_favorable);
									}else if(6 == card.getProvider()){
										card_icon.setImageResource(R.drawable.icon_mycard_huafei);
									}else if(8 == card.getProvider()){
										card_icon.setImageResource(R.drawable.icon_mycard_lottery);
									}else{
										card_icon.setImageResource(R.drawable.icon_mycard_other);
									}
									// The price comes from the detail response, e.g. 50 beans
									// shows as 50 followed by the bean unit.
									tv_bean.setText(card.getBeans()+"银豆");
									// is_empty comes from the card passed in the intent, not from
									// the response: when true the row and button are disabled and
									// grayed as a stopped sale, otherwise both are enabled in
									// green.
									if(exchangeCard.isIs_empty()){
										layout_btn.setVisibility(View.VISIBLE);
										layout_btn.setBackgroundResource(R.drawable.bg_no_card_layout);
										layout_btn.setEnabled(false);
										tv_bean.setTextColor(getResources().getColor(R.color.text_deep_title));
										btn_exchange.setText("停售");
										btn_exchange.setEnabled(false);
										btn_exchange.setBackgroundResource(R.drawable.selector_bg_btn_gray);
									}else{
										layout_btn.setVisibility(View.VISIBLE);
										layout_btn.setBackgroundResource(R.drawable.selector_bg_btn_light_green);
										layout_btn.setEnabled(true);
										tv_bean.setTextColor(getResources().getColor(R.color.bg_btn_green_normal));
										btn_exchange.setText("兑换");
										btn_exchange.setEnabled(true);
										btn_exchange.setBackgroundResource(R.drawable.selector_bg_btn_green);
									}
									// The "InternationalCard" tag turns a card on sale into a free
									// claim: it clears the row background and hides the price. A
									// stopped card keeps its stopped state.
									if("InternationalCard".equals(tag) && !exchangeCard.isIs_empty()){
										layout_btn.setBackgroundResource(0);
										btn_exchange.setText("免费领取");
										btn_exchange.setEnabled(true);
										btn_exchange.setTextSize(14);
										btn_exchange.setBackgroundResource(R.drawable.selector_bg_btn_red);
										tv_bean.setVisibility(View.GONE);
									}
									card_title.setText(card.getTitle());
									tv_content.setText(card.getSub_title());
									if(TextUtils.isEmpty(card.getExplain_name())){
										layout_explain.setVisibility(View.GONE);
									}else{
										layout_explain.setVisibility(View.VISIBLE);
										tv_explain.setText(card.getExplain_name());
									}
									// With no content_url nothing is loaded, so onPageFinished
									// never makes the WebView visible.
									if(!TextUtils.isEmpty(card.getContent_url())){
										webView.loadUrl(card.getContent_url());
									}
									help_url = card.getHelp_url();
									question_url = card.getQuestion_url();
									// The help bar hides only when both URLs are empty; otherwise
									// each button shows only if its own URL is set.
									if(TextUtils.isEmpty(help_url) && TextUtils.isEmpty(question_url)){
										layout_help.setVisibility(View.GONE);
									}else{
										layout_help.setVisibility(View.VISIBLE);
										if(!TextUtils.isEmpty(help_url)){
											btn_help.setVisibility(View.VISIBLE);
										}else{
											btn_help.setVisibility(View.GONE);
										}
										if(!TextUtils.isEmpty(question_url)){
											btn_question.setVisibility(View.VISIBLE);
										}else{
											btn_question.setVisibility(View.GONE);
										}
									}
								}else{
									card_info.setVisibility(View.GONE);
									showToast("获取失败");
								}
							}else{
								card_info.setVisibility(View.GONE);
								showToast(returnData.getDetail());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
			
		});
	}
	
	/**
	 * Touches outside don't close the dialog; cancel only dismisses it, confirm dismisses and then
	 * checks the bean balance. The local btn_exchange is the dialog's view and shadows the field.
	 */
	private void showExchangeDialog(final ExchangeCard card){
		final Dialog dialog = new Dialog(this, R.style.dialog);
		View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_exchange_card, null);
		TextView btn_exchange = (TextView) contentView.findViewById(R.id.btn_exchange);
		TextView btn_cancle = (TextView) contentView.findViewById(R.id.btn_cancle);
		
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
		
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(contentView);
		dialog.show();
	}
	
	/**
	 * Uses the cached RunTimeData.my_score, so an equal balance is enough: 100 beans against a
	 * price of 100 proceeds, while 99 shows the shortage toast and sends no request.
	 */
	private void checkScoreNum(ExchangeCard card){
		if(RunTimeData.my_score < card.getBeans()){
			showToast("您的银豆数量不足，快去赚银豆吧！");
		}else{
			startExchangeCard(card);
		}
	}
	
	private void startExchangeCard(ExchangeCard card){
		// Sends the session id and card type; onStart and onFinish show and close the progress
		// dialog around the request.
		FWHttpClient.exchangeCard(this, getSessionId(), card.getCard_type(), new JsonHttpResponseHandler(){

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
				// optInt gives 0 when code is absent, so a body without a code counts as a failure
				// and shows the detail text.
				if(response.optInt("code") != 200){
					showToast(response.optString("detail"));
				}else{
					// On success ACTION_REFRESH_SCORE is broadcast so receivers can reload the
					// bean balance.
					Intent intent = new Intent("ACTION_REFRESH_SCORE");
					sendBroadcast(intent);
					showToast("兑换成功");
				}
			}
			
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Umeng session tracking needs onResume and onPause paired for each activity.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
