/*
 * Runs the card store screen: it lists cards that can be exchanged for silver beans, shows ads in
 * the list header, filters cards by provider and exchanges a card for beans. initLayout sets the
 * content view, reads the earn-beans target from remote config and creates the handler. initViews
 * binds the widgets, initData wires the adapter and fires the card and ad requests, and
 * initListeners attaches the click, refresh and filter listeners. Network replies go to separate
 * handler and callback classes, which get this activity and can reach its package-visible fields
 * such as cardAdapter, userBeans and exchangeResult. onResume rereads the logged-in user from
 * preferences each time the screen returns, so a login done elsewhere takes effect.
 */
package cn.obnorel.base.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.obnorel.adapter.CardListAdapter;
import cn.obnorel.base.https.FWHttpClient;
import cn.obnorel.base.utils.AnimUtils;
import cn.obnorel.base.utils.JumpUtils;
import cn.obnorel.base.utils.ScoreUtils;
import cn.obnorel.data.CardExchangeReturnData;
import cn.obnorel.entity.AdEntity;
import cn.obnorel.entity.CardEntity;
import cn.obnorel.parser.UserAccountParser;
import cn.obnorel.vo.ApiRequest;
import cn.obnorel.vo.ParserApiRequest;
import cn.obnorel.vo.UserInfo;
import cn.obnorel.widget.DropDownListView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class NetActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Container inside the list header view that holds the ad rows; initData empties it before ads
     * are requested.
     */
    LinearLayout headerLayout;

    private ImageView filterIcon;
    TextView tipText, cardCountText, loginText;
    DropDownListView cardListView;
    private RadioGroup filterGroup;
    private RadioButton filterRadio0;
    RadioButton filterRadio1;
    RadioButton filterRadio2;
    RadioButton filterRadio3;
    RadioButton filterRadio4;
    private RelativeLayout filterPanel;
    private Button filterButton, earnBeansButton;

    /**
     * Shared by loadCards, loadAds and exchangeCard. Each call replaces it with a fresh instance,
     * so it only describes the most recent request.
     */
    RequestParams requestParams;
    List<CardEntity> cardList;

    CardExchangeReturnData exchangeResult;
    CardListAdapter cardAdapter;
    ProgressDialog loadingDialog, exchangeDialog;
    UserInfo userInfo;
    Handler handler;
    /**
     * Balance that exchangeCard compares card prices against. It is only read in this class; until
     * something assigns it, it is 0 and any card priced above 0 is refused.
     */
    long userBeans;
    /**
     * Provider filter passed to loadCards; 0 means no filter.
     */
    int providerId = 0;

    /**
     * Default jump target for the earn-beans button; initLayout replaces it with the remote config
     * value store_earn_beans.
     */
    private String earnBeansConfig = "offerwall://youmi";

    /**
     * 为一条广告创建列表头中的视图
     */
    static View createAdView(NetActivity activity, AdEntity entity) {
        // Inflated without a parent, so the caller decides where the row goes. When entity is null
        // the row keeps the layout's own text and its button gets no listener.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_net_ad, null);
        TextView nameText = (TextView) view.findViewById(R.id.tv_ad_name);
        TextView contentText = (TextView) view.findViewById(R.id.tv_ad_content);
        ImageButton actionButton = (ImageButton) view.findViewById(R.id.btn_ad_go);
        if (entity != null) {
            nameText.setText(entity.getName());
            contentText.setText(entity.getContent());
            actionButton.setOnClickListener(new AdActionClickListener(activity, entity));
        }
        return view;
    }

    /**
     * Requests the card list and adds a provider parameter only for a nonzero filter: provider 2
     * sends provider=2, while provider 0 sends no filter at all. The reply goes to
     * CardStoreResponseHandler.
     */
    private void loadCards(int provider) {
        requestParams = new RequestParams();
        if (provider != 0) {
            requestParams.put("provider", String.valueOf(provider));
        }
        FWHttpClient.getHttpClient()
                .get(this, "http://api.example/3/score/card_store/aclient030701.json", requestParams,
                        new CardStoreResponseHandler(this));
    }

    /**
     * Static entry point so that helper classes in the package can reload the list with a new
     * filter.
     */
    static void reloadCards(NetActivity activity, int provider) {
        activity.loadCards(provider);
    }

    /**
     * 银豆足够时兑换卡片,未登录时跳转至登录页
     */
    static void exchangeCard(NetActivity activity, CardEntity card) {
        // A card that costs exactly the balance is allowed: with 500 beans, a price of 500 passes
        // and a price of 501 shows the shortage toast.
        if (card.getBeans() <= activity.userBeans) {
            // The dialog is made non-cancelable, so it stays on screen until code dismisses it;
            // the login branch below does so itself.
            activity.exchangeDialog = ProgressDialog.show(activity, null, "正在兑换", true, true);
            activity.exchangeDialog.setCanceledOnTouchOutside(false);
            activity.exchangeDialog.setCancelable(false);
            // The user is reread from preferences here, so a login or logout since onResume is
            // seen.
            activity.userInfo = JSON.parseObject(activity.preferences.getString("user", null), UserInfo.class);
            if (activity.userInfo == null) {
                activity.exchangeDialog.dismiss();
                activity.startActivity(new Intent(activity, LoginActivity.class));
                AnimUtils.slideToUp(activity);
            } else {
                activity.requestParams = new RequestParams();
                activity.requestParams.put("session_id", activity.userInfo.sessionId);
                activity.requestParams.put("card_type", card.getCard_type());
                // The exchange is sent as a POST with the session and the card type. The outcome
                // goes to CardExchangeResponseHandler, which is also given the card.
                FWHttpClient.getHttpClient()
                        .post(activity, "https://api.example/3/score/card_exchange/aclient030701.json",
                                activity.requestParams, new CardExchangeResponseHandler(activity, card));
            }
        } else {
            Toast.makeText(activity, "您的银豆数量不足，快去赚银豆吧！", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks for the first page of up to 20 ads; a null tag leaves the tag parameter out. initData
     * passes card_store.
     */
    final void loadAds(String tag) {
        requestParams = new RequestParams();
        requestParams.put("count", "20");
        requestParams.put("page", "1");
        if (tag != null) {
            requestParams.put("tag", tag);
        }
        FWHttpClient.getHttpClient().get(this, "http://ads.example/3/ad/ad/aclient030701.json", requestParams,
                new AdResponseHandler(this));
    }

    /**
     * Needs userInfo to be non-null, because its sessionId is read without a check. The method is
     * synchronized on the activity, so two callers cannot build and send this request at the same
     * time.
     */
    final synchronized void loadUserBeans() {
        ApiRequest apiRequest = new ParserApiRequest(this, new UserAccountParser(), true);
        apiRequest.setHostAndExtra("https://api.example/3/score/user_account/aclient030701.json");
        apiRequest.addParam("session_id", userInfo.sessionId);
        sendRequest(apiRequest, false, new UserBeansCallback(this), "正在获取银豆数");
    }

    /**
     * 重新加载数据
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

        // 从本地配置中得到当前用户的信息
        userInfo = JSON.parseObject(preferences.getString("user", null), UserInfo.class);
        // Logged in: refresh the offer-wall score, then post a LoadBeansRunnable on the handler to
        // run 500 ms later.
        if (userInfo != null) {
            // 已经处于登陆状态,更新offerwall
            ScoreUtils.getOfferWallScore(this, userInfo.sessionId);
            handler.postDelayed(new LoadBeansRunnable(this), 500L);

        } else {
            // 未登陆,显示登陆字样.
            loginText.setText("登录查看");
            // Made clickable so that the onClick branch for this view opens the login page.
            loginText.setClickable(true);
        }

    }

    /**
     * 控件初始化
     */
    @Override
    protected final void initViews() {

        // tip
        tipText = (TextView) findViewById(R.id.tv_net_tip);
        // cards
        cardListView = (DropDownListView) findViewById(R.id.lv_net_cards);
        // The header is inflated without a parent and added to the list before initData sets the
        // adapter.
        View header = LayoutInflater.from(this).inflate(R.layout.view_net_ad_header, null);
        headerLayout = (LinearLayout) header.findViewById(R.id.layout_net_ads);
        cardListView.addHeaderView(header);

        // card count
        cardCountText = (TextView) findViewById(R.id.tv_net_card_count);

        // login
        loginText = (TextView) findViewById(R.id.tv_net_login);

        // filter
        filterGroup = (RadioGroup) findViewById(R.id.rg_net_provider);
        this.filterRadio0 = (RadioButton) findViewById(R.id.rb_provider_all);
        filterRadio1 = (RadioButton) findViewById(R.id.rb_provider_cmcc);
        filterRadio2 = (RadioButton) findViewById(R.id.rb_provider_unicom);
        filterRadio3 = (RadioButton) findViewById(R.id.rb_provider_chinanet);
        filterRadio4 = (RadioButton) findViewById(R.id.rb_provider_game);
        filterPanel = (RelativeLayout) findViewById(R.id.layout_net_filter);
        filterButton = (Button) findViewById(R.id.btn_net_filter);
        filterIcon = (ImageView) findViewById(R.id.iv_net_filter);

        // 赚银豆
        this.earnBeansButton = (Button) findViewById(R.id.btn_net_earn_beans);

    }

    /**
     * 布局加载
     */
    @Override
    protected final void initLayout() {
        setContentView(R.layout.activity_net);
        earnBeansConfig = MobclickAgent.getConfigParams(this, "store_earn_beans");
        handler = new NetHandler(this);
    }

    /**
     * 数据加载
     */
    @Override
    protected final void initData() {
        titleText.setText("抢卡");

        // cards
        cardAdapter = new CardListAdapter(this);
        // Relies on initViews having bound cardListView. The click listener is set on the adapter,
        // not on the list.
        cardListView.setAdapter(cardAdapter);
        cardAdapter.setClickListener(new CardClickListener(this));

        // Uses the current providerId, which is 0 on first launch, so the full list is loaded.
        loadCards(providerId);

        // Removes any ad views already in the header before asking for ads again.
        headerLayout.removeAllViews();

        loadAds("card_store");

    }

    /**
     * 监听绑定
     */
    @Override
    protected final void initListeners() {
        filterButton.setOnClickListener(this);
        loginText.setOnClickListener(this);
        earnBeansButton.setOnClickListener(this);
        // Pull-to-refresh and provider changes are handed to helper listener classes.
        cardListView.setonRefreshListener(new CardRefreshListener(this));
        filterGroup.setOnCheckedChangeListener(new ProviderCheckedChangeListener(this));
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
        // The filter button logs an analytics event and then toggles the panel.
        case R.id.btn_net_filter:
            MobclickAgent.onEvent(this, "store_filter");
            toggleFilterPanel();
            break;
        case R.id.tv_net_login:
            intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            AnimUtils.slideToUp(this);
            break;
        case R.id.btn_net_earn_beans:
            MobclickAgent.onEvent(this, "store_earnbean");
            // Opens whatever target earnBeansConfig holds, passing the logged-in user and an empty
            // bundle.
            JumpUtils.jumpUrlAnalysis(this, earnBeansConfig, getLoginUser(), new Bundle());
            break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only loadingDialog is dismissed when the screen stops.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Keeps the panel and the filter icon in opposite states: when the panel is shown the icon is
     * hidden, and the other way round.
     */
    final void toggleFilterPanel() {
        if (filterPanel.getVisibility() == View.GONE) {
            filterPanel.setVisibility(View.VISIBLE);
            filterIcon.setVisibility(View.GONE);
        } else {
            filterPanel.setVisibility(View.GONE);
            filterIcon.setVisibility(View.VISIBLE);
        }
    }

}
