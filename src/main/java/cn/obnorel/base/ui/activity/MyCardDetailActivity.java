/*
 * Shows the details of one card voucher by combining two sources. The card number, password and
 * expiry come from the launching Intent's extras. The icon, title, subtitle, recharge channels,
 * description page and help links come from a server request keyed by card_type_id. onCreate reads
 * the extras, binds the views and then starts the request. On success, Gson parses the response,
 * only the first CardDetails entry is used, and each section is shown or hidden to match. help_url
 * and question_url are filled only on success, and onClick reads them later. A failed request, a
 * non-200 code, an empty list or any parsing exception hides the whole layout_all_info block and
 * shows a toast instead.
 */
package cn.obnorel.base.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.obnorel.base.bean.CardDetails;
import cn.obnorel.base.bean.User;
import cn.obnorel.base.data.MyCardReturnData;
import cn.obnorel.base.https.FWHttpClient;
import cn.obnorel.base.utils.AnimUtils;
import cn.obnorel.base.utils.JumpUtils;
import cn.obnorel.base.utils.StringUtils;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 卡券详情
 */
public class MyCardDetailActivity extends BaseActivity implements View.OnClickListener {
	
	private ImageView btn_back;
	private TextView tv_title;
	private RelativeLayout layou_card_no,layou_card_pwd;
    private LinearLayout layout_all_info,layout_prompt,layout_operate1,layout_operate2,layout_operate3,layout_suport,layout_help;
	private ImageView card_icon; //卡券图标
    private TextView card_title,tv_sub_title,tv_operate1,tv_operate2,tv_operate3;
    private TextView tv_card_no,tv_card_pwd,tv_card_exptime;
    private Button btn_copy_account,btn_copy_pwd,btn_help,btn_question;
    private WebView webView;

    /**
     * Filled from Intent extras in onCreate, so any of them is null if the caller left that extra
     * out. TextUtils.isEmpty treats null and "" alike wherever these are checked.
     */
    private String title,card_no,card_pwd,card_exptime,card_type_id;
    /**
     * These stay null until a successful getCardDetails response stores the server's links here.
     */
    private String help_url,question_url;
    

	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycard_detail); //加载布局
		// The extras are read before initView, because initView decides from title whether the
		// header text is shown.
		title = getIntent().getStringExtra("title");
		card_type_id = getIntent().getStringExtra("card_type_id");
		card_no = getIntent().getStringExtra("card_no");
		card_pwd = getIntent().getStringExtra("card_pwd");
		card_exptime = getIntent().getStringExtra("card_exptime");
		initView();
		// The request starts only after initView, because its callbacks write straight into the
		// bound view fields.
		getCardDetails();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) { 
		case R.id.btn_left:
			finish(); 
			AnimUtils.slideToRight(this);
			break; 
		case R.id.btn_help:
			//帮助
			Bundle bundle2 = new Bundle();
			bundle2.putString("title", "帮助");
			// help_url comes from the last successful response, and the button is made visible
			// only when that URL is non-empty.
			JumpUtils.jumpUrlAnalysis(MyCardDetailActivity.this, help_url, null,bundle2);
			break;
		case R.id.btn_question:
			//常见问题
			Bundle bundle3 = new Bundle();
			bundle3.putString("title", "常见问题");
    		JumpUtils.jumpUrlAnalysis(MyCardDetailActivity.this, question_url, null,bundle3);
			break;
		case R.id.btn_copy_account:
			//复制账号
			MobclickAgent.onEvent(this, "carddetail_copy_number");
			// Copies the card number passed in the Intent, not any value from the server response.
			StringUtils.copyContent(this, card_no); 
			break;
		case R.id.btn_copy_pwd:
			//复制密码
			MobclickAgent.onEvent(this, "carddetail_copy_password");
			StringUtils.copyContent(this, card_pwd); 
			break;
		default:
			break;
		}
	}

	private void initView(){
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_back = (ImageView) findViewById(R.id.btn_left);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setImageResource(R.drawable.bg_btn_back);
		btn_back.setOnClickListener(this);
		if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
            tv_title.setVisibility(View.VISIBLE);
        }
		
		layout_all_info = (LinearLayout) findViewById(R.id.layout_all_info);
		
		card_icon = (ImageView) findViewById(R.id.card_icon);
		card_title = (TextView) findViewById(R.id.card_title);
		
		layout_prompt = (LinearLayout) findViewById(R.id.layout_prompt);
        tv_sub_title = (TextView) findViewById(R.id.tv_sub_title);
        
        layout_suport = (LinearLayout) findViewById(R.id.layout_suport);
        
        layout_operate1 = (LinearLayout) findViewById(R.id.layout_operate1);
        layout_operate2 = (LinearLayout) findViewById(R.id.layout_operate2);
        layout_operate3 = (LinearLayout) findViewById(R.id.layout_operate3);
        tv_operate1 = (TextView) findViewById(R.id.tv_operate1);
        tv_operate2 = (TextView) findViewById(R.id.tv_operate2);
        tv_operate3 = (TextView) findViewById(R.id.tv_operate3);
        
        layou_card_no = (RelativeLayout) findViewById(R.id.layou_card_no);
        tv_card_no = (TextView) findViewById(R.id.tv_card_no);
        layou_card_pwd = (RelativeLayout) findViewById(R.id.layou_card_pwd);
        tv_card_pwd = (TextView) findViewById(R.id.tv_card_pwd);
        
        tv_card_exptime = (TextView) findViewById(R.id.tv_card_exptime);
        
        btn_copy_account = (Button) findViewById(R.id.btn_copy_account);
        btn_copy_account.setOnClickListener(this);
        btn_copy_pwd = (Button) findViewById(R.id.btn_copy_pwd);
        btn_copy_pwd.setOnClickListener(this); 
        
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // A wide viewport together with overview mode fits the description page to the screen
        // width, and the zoom settings above let the user zoom in.
        webView.getSettings().setUseWideViewPort(true);
    	webView.getSettings().setLoadWithOverviewMode(true);
    	webView.getSettings().setJavaScriptEnabled(true);  
    	webView.getSettings().setPluginState(WebSettings.PluginState.ON);  
    	webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebViewClient(new WebViewClient(){  
        	@Override
        	public boolean shouldOverrideUrlLoading(WebView view, String url) {
        		if (!TextUtils.isEmpty(url)) {
            		User user = getLoginUser();
            		Bundle bundle = new Bundle();
            		JumpUtils.jumpUrlAnalysis(MyCardDetailActivity.this, url, user, bundle);
        		}
        		return true;
        	}
        	
        	 @Override
        	public void onPageFinished(WebView view, String url) {
        		super.onPageFinished(view, url);
        		// The WebView is made visible only once a page has finished loading, so it appears
        		// only after the description URL is loaded.
        		webView.setVisibility(View.VISIBLE);
        	}
        });  
        
		layout_help = (LinearLayout) findViewById(R.id.layout_help);
        btn_help = (Button) findViewById(R.id.btn_help);
        btn_help.setOnClickListener(this);
        
        btn_question = (Button) findViewById(R.id.btn_question); 
        btn_question.setOnClickListener(this); 
	}
	
	private void getCardDetails(){
		FWHttpClient.getCardDetails(card_type_id, new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// A network failure hides the whole info block rather than leaving views unfilled.
				layout_all_info.setVisibility(View.GONE); 
				showToast("网络异常");
			}
			@Override
			public void onFinish() {
				super.onFinish();
				// Closes the progress dialog opened in onStart, and runs after both success and
				// failure.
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
					// Any exception thrown while parsing or reading returnData ends in the catch
					// below, which hides the page.
					MyCardReturnData returnData = gson.fromJson(content, MyCardReturnData.class);
					if (returnData.getCode() == 200) {
						List<CardDetails> myCards = returnData.getData();
						if (myCards != null && myCards.size() > 0) { 
							
							// Only the first entry is shown, and any further entries are ignored.
							CardDetails myCard =  myCards.get(0);
							
							//图标
							if (1 == myCard.getProvider()) {  //中国移动
								card_icon.setImageResource(R.drawable.icon_mycard_cmcc); 
							} else if (2 == myCard.getProvider()) { //流量
								card_icon.setImageResource(R.drawable.icon_mycard_liuliang); 
							} else if (3 == myCard.getProvider()) { //中国电信
								card_icon.setImageResource(R.drawable.icon_mycard_chinanet); 
							} else if (4 == myCard.getProvider()) { //游戏
								card_icon.setImageResource(R.drawable.icon_mycard_game); 
							} else if (5 == myCard.getProvider()) { //优惠券
								card_icon.setImageResource(R.drawable.icon_mycard_favorable); 
							} else if (6 == myCard.getProvider()) { //话费券
								card_icon.setImageResource(R.drawable.icon_mycard_huafei); 
							} else if (8 == myCard.getProvider()) { //彩票
								card_icon.setImageResource(R.drawable.icon_mycard_lottery); 
							} else { //其他
								card_icon.setImageResource(R.drawable.icon_mycard_other);  
							} 
							
							//标题
							card_title.setText(myCard.getTitle());
							
							//温馨提示
							if (TextUtils.isEmpty(myCard.getSub_title()) 
									&& (myCard.getOperate_name() == null || myCard.getOperate_name().size() == 0)
									&& TextUtils.isEmpty(card_no) && TextUtils.isEmpty(card_pwd) && TextUtils.isEmpty(card_exptime)) {
								layout_prompt.setVisibility(View.GONE);
							} else {
								
								if (TextUtils.isEmpty(myCard.getSub_title())) {
									tv_sub_title.setVisibility(View.GONE);
								} else {
									tv_sub_title.setVisibility(View.VISIBLE);
									tv_sub_title.setText(myCard.getSub_title());
								}
								
								//充值渠道
								if (myCard.getOperate_name() == null || myCard.getOperate_name().size() == 0) {
									layout_suport.setVisibility(View.GONE);
								} else {
									List<String> operates = myCard.getOperate_name();
									if (operates.size() == 1) {
										layout_operate1.setVisibility(View.VISIBLE);
										tv_operate1.setText(operates.get(0)); 
									} else if (operates.size() == 2) {
										layout_operate1.setVisibility(View.VISIBLE);
										tv_operate1.setText(operates.get(0)); 
										
										layout_operate2.setVisibility(View.VISIBLE);
										tv_operate2.setText(operates.get(1)); 
									} else if (operates.size() == 3) {
										layout_operate1.setVisibility(View.VISIBLE);
										tv_operate1.setText(operates.get(0)); 
										
										layout_operate2.setVisibility(View.VISIBLE);
										tv_operate2.setText(operates.get(1));   
										
										layout_operate3.setVisibility(View.VISIBLE);
										tv_operate3.setText(operates.get(2));  
									}
								}
								
								//账号密码
								if (TextUtils.isEmpty(card_no)) {
									layou_card_no.setVisibility(View.GONE);
								} else {
									layou_card_no.setVisibility(View.VISIBLE);
									tv_card_no.setText("账号:"+card_no);
								}
								if (TextUtils.isEmpty(card_pwd)) {
									layou_card_pwd.setVisibility(View.GONE);
								} else {
									layou_card_pwd.setVisibility(View.VISIBLE);
									tv_card_pwd.setText("密码:"+card_pwd);
								}
								if (TextUtils.isEmpty(card_exptime)) {
									tv_card_exptime.setVisibility(View.GONE);
								} else {
									tv_card_exptime.setVisibility(View.VISIBLE);
									tv_card_exptime.setText(card_exptime);
								}
							}
							
							//说明
							if (!TextUtils.isEmpty(myCard.getContent_url())) {
								webView.loadUrl(myCard.getContent_url());
							}
							
							//帮助和常见问题
							help_url = myCard.getHelp_url();
							question_url = myCard.getQuestion_url(); 
							// The help row is hidden when both URLs are empty. Otherwise each
							// button is shown or hidden on its own.
							if (TextUtils.isEmpty(help_url) && TextUtils.isEmpty(question_url)) {
								layout_help.setVisibility(View.GONE);
							} else {
								layout_help.setVisibility(View.VISIBLE);
								if (!TextUtils.isEmpty(help_url)) {
									btn_help.setVisibility(View.VISIBLE);
								} else { 
									btn_help.setVisibility(View.GONE);
								}
								if (!TextUtils.isEmpty(question_url)) {
									btn_question.setVisibility(View.VISIBLE);
								} else {  
									btn_question.setVisibility(View.GONE);
								} 
							} 
							
						} else {
							// An empty or missing list is treated like a failure.
							layout_all_info.setVisibility(View.GONE);
							showToast("获取失败");
						}
					} else {
						layout_all_info.setVisibility(View.GONE);
						// For a non-200 code, the server's own detail text is shown as the toast.
						showToast(returnData.getDetail());
					}
				} catch (Exception e) {
					layout_all_info.setVisibility(View.GONE); 
					showToast("数据异常");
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
