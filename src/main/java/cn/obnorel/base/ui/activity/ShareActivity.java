/*
 * Fetches the share campaign named by the "shareID" extra and sets up the social share panel from
 * the server's answer. onCreate registers the WeChat, WeChat Moments and QZone handlers, then
 * share() requests the campaign. The success callback stores the parsed ShareBean in mShareBean,
 * which every later helper and listener reads, always through the first share_platform entry.
 * Depending on the campaign state, the screen shows a web page or an image, and the right-hand
 * button opens the share panel. A share reported as finished is mapped back to the server's
 * platform id, sent with FWHttpClient.setShareInfo, and the reply message is toasted.
 */
package cn.obnorel.base.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import cn.obnorel.base.R;
import cn.obnorel.base.bean.ShareBean;
import cn.obnorel.base.bean.ShareInfoBean;
import cn.obnorel.base.bean.SharePlatform;
import cn.obnorel.base.data.ShareBeanData;
import cn.obnorel.base.data.ShareCallBackReturnData;
import cn.obnorel.base.https.FWHttpClient;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ShareActivity extends BaseActivity {


    /**
     * One controller carries the platform list, the share contents and the SSO lookup in
     * onActivityResult, so every step below must go through this same field.
     */
    private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Campaign id from the launching intent, passed unchanged to FWHttpClient.getShareInfo.
     */
    private String shareID;
    /**
     * Stays null until the share-info request succeeds and parses; initView, the share2* helpers
     * and the share button listener all dereference it, so they may only run from that success
     * path.
     */
    private ShareBean mShareBean;

    @ViewInject(R.id.btn_left)
    private ImageView btn_back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_right)
    private TextView btn_right;
    @ViewInject(R.id.share_image)
    private ImageView shareImage;
    @ViewInject(R.id.share_webview)
    private WebView shareWeb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // Fills the @ViewInject fields; it must run after setContentView and before any of those
        // fields is touched.
        ViewUtils.inject(this);
        shareID = getIntent().getStringExtra("shareID");
        btn_back.setVisibility(View.VISIBLE);
        btn_back.setImageResource(R.drawable.bg_btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Handlers are registered before the request, so they already exist when the success
        // callback narrows the platform list.
        SetWeiXin();
        setQzone();
        share();
    }

    private void initView(){
        tv_title.setVisibility( View.VISIBLE );
        // The reward in the title comes from the first platform entry only, e.g. a bean value of 5
        // gives "分享得5银豆".
        tv_title.setText("分享得"+mShareBean.getShare_platform().get(0).getBean()+"银豆");

        btn_right.setVisibility( View.VISIBLE );
        btn_right.setText( "分享" );
    }

    private void initWeb(String url){
        // The view stays GONE from here until onPageFinished makes it visible.
        shareWeb.setVisibility( View.GONE );
        shareWeb.getSettings().setSupportZoom( true );
        shareWeb.getSettings().setBuiltInZoomControls( true );
        shareWeb.getSettings().setUseWideViewPort( true );
        shareWeb.getSettings().setJavaScriptEnabled( true );
        shareWeb.getSettings().setPluginState( WebSettings.PluginState.ON );
        shareWeb.getSettings().setJavaScriptCanOpenWindowsAutomatically( true );
        shareWeb.setWebChromeClient( new WebChromeClient() );
        shareWeb.setWebViewClient( new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links followed inside the page load into this same view; returning true tells
                // the WebView the load was handled.
                shareWeb.loadUrl( url );
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished( view, url );
                shareWeb.setVisibility( View.VISIBLE );
            }
        } );
        shareWeb.loadUrl( url );
    }

    /**
     * 微信分享
     */
    private void SetWeiXin(){
        String appID = "YOUR_WEIXIN_APP_ID";
        String appSecret = "YOUR_WEIXIN_APP_SECRET";
        // Two handlers share the same credentials: the first serves chats, and the second, flagged
        // with setToCircle, serves Moments.
        UMWXHandler wxHandler = new UMWXHandler(this,appID,appSecret);
        wxHandler.addToSocialSDK();
        //支持微信朋友圈
        UMWXHandler wxCircleHandler = new UMWXHandler(this,appID,appSecret);
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
    }

    /**
     * qzone分享
     */
    private void setQzone(){
        //参数1为当前Activity， 参数2为开发者在QQ互联申请的APP ID，参数3为开发者在QQ互联申请的APP kEY.
        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this,"YOUR_QQ_APP_ID","YOUR_QQ_APP_KEY");
        qZoneSsoHandler.addToSocialSDK();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult( requestCode, resultCode, data );
        /**使用SSO授权必须添加如下代码 */
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler( requestCode );
        // Only requests started by a registered SSO handler resolve to one; other results are
        // passed to the superclass alone.
        if(ssoHandler != null){
            ssoHandler.authorizeCallBack( requestCode, resultCode, data );
        }
    }

    private void share(){
        FWHttpClient.getShareInfo(shareID, new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                //根据平台信息,设置分享平台
                mController.getConfig().removePlatform( SHARE_MEDIA.QQ, SHARE_MEDIA.TENCENT, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA);
                Set<String> platform = new HashSet<String>();
                ShareBeanData shareBeanData;
                Gson gson = new Gson();
                // A parse error, a null data list or an empty one throws here and ends the
                // callback; the platforms then stay removed and the screen is never initialised.
                try{
                    shareBeanData = gson.fromJson(content, ShareBeanData.class);
                    mShareBean = shareBeanData.getData().get(0);
                }catch (Exception e){
                    e.printStackTrace();
                    return;
                }
                // Server names are matched by substring, e.g. a name containing "WeixiTimeline"
                // adds "weixin_circle"; the set drops duplicates, so at most three keys survive.
                for(SharePlatform sharePlatform:mShareBean.getShare_platform()){
                    if(sharePlatform.getName().contains("WeixiTimeline")){
                        platform.add("weixin_circle");
                    }
                    if(sharePlatform.getName().contains("QQSpace")){
                        platform.add("qzone");
                    }
                    if(sharePlatform.getName().contains("WeixiSession")){
                        platform.add("weixin");
                    }
                }
                // The copy follows HashSet iteration order, so the panel order need not match the
                // server's order.
                Iterator<String> listPlatForm = platform.iterator();
                List<String> list = new ArrayList<String>();
                while(listPlatForm.hasNext()){
                    list.add(listPlatForm.next());
                }
                // Each of the three keys maps to exactly one SHARE_MEDIA, so listShareMedia always
                // has the same size as list.
                List<SHARE_MEDIA> listShareMedia = new ArrayList<SHARE_MEDIA>();
                for(String string:list){
                    switch (string){
                        case "qzone":listShareMedia.add(SHARE_MEDIA.QZONE);break;
                        case  "weixin_circle":listShareMedia.add(SHARE_MEDIA.WEIXIN_CIRCLE);break;
                        case "weixin":listShareMedia.add(SHARE_MEDIA.WEIXIN);break;
                    }
                }
                // setPlatforms gets one, two or three arguments to match the count; with no
                // recognised platform nothing is set and the panel has no platforms.
                switch (list.size()){
                    case 1:mController.getConfig().setPlatforms(listShareMedia.get(0));break;
                    case 2:mController.getConfig().setPlatforms(listShareMedia.get(0),listShareMedia.get(1));break;
                    case 3:mController.getConfig().setPlatforms(listShareMedia.get(0),listShareMedia.get(1),listShareMedia.get(2));break;
                }
                // The screen is built and the share button wired only when is_end is 0; otherwise
                // the callback leaves the page as inflated.
                if (mShareBean.getIs_end() == 0){
                    // Type 0 shows the campaign page from display_url; type 1 hides the web view
                    // and shows the first entry's picture; other values show neither, yet sharing
                    // is still configured below.
                    if (mShareBean.getDisplay_type() == 0){
                        initView();
                        initWeb( mShareBean.getDisplay_url() );
                    }else if (mShareBean.getDisplay_type() == 1){
                        shareWeb.setVisibility( View.GONE );
                        shareImage.setVisibility( View.VISIBLE );
                        initView();
                        BitmapUtils bitmapUtils = new BitmapUtils(ShareActivity.this);
                        bitmapUtils.display(shareImage,mShareBean.getShare_platform().get(0).getContent().getPic());
                    }
                    //分享到微信朋友圈
                    share2WeChatCircle();
                    //分享到微信好友
                    share2WeChatFriends();
                    //分享到QQ空间
                    share2QZone();
                    // Set after the three platform contents, this gives the panel a plain image,
                    // again taken from the first platform entry.
                    mController.setShareMedia(new UMImage(ShareActivity.this, mShareBean.getShare_platform().get(0).getContent().getPic()));
                    btn_right.setOnClickListener( new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mController.openShare(ShareActivity.this, new SocializeListeners.SnsPostListener() {

                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onComplete(SHARE_MEDIA share_media, int i, SocializeEntity socializeEntity) {
                                    // Only status 200 counts as a finished share; any other code
                                    // does nothing.
                                    if (i == 200) {
                                        String share_platform_id = "";
                                        String platformName = "";
                                        // Reverses the mapping used to build the panel, e.g.
                                        // "weixin_circle" becomes "WeixiTimeline", so the server's
                                        // entry can be found.
                                        switch (share_media.toString()) {
                                            case "qzone":
                                                platformName = "QQSpace";
                                                break;
                                            case "weixin_circle":
                                                platformName = "WeixiTimeline";
                                                break;
                                            case "weixin":
                                                platformName = "WeixiSession";
                                                break;
                                        }
                                        List<SharePlatform> shareList = mShareBean.getShare_platform();
                                        for (SharePlatform sharePlatform : shareList) {
                                            // The test here is the reverse of the earlier one: it
                                            // asks whether the mapped name contains the entry's
                                            // name, and when several entries match, the last one's
                                            // id wins.
                                            if(platformName.contains(sharePlatform.getName())){
                                                share_platform_id = sharePlatform.getShare_platform_id()+"";
                                            }
                                        }
                                        // Reports the share with the current session id; the first
                                        // data item's message is toasted, and parse errors are
                                        // only logged.
                                        FWHttpClient.setShareInfo(ShareActivity.this, getSessionId(), share_platform_id, new RequestCallBack<String>() {
                                            @Override
                                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                                try{
                                                    ShareCallBackReturnData shareCallBackReturnData;
                                                    Gson gson = new Gson();
                                                    shareCallBackReturnData = gson.fromJson(responseInfo.result,ShareCallBackReturnData.class);
                                                    ShareInfoBean shareInfoBean = shareCallBackReturnData.getData().get(0);
                                                    String message = shareInfoBean.getMessage();
                                                    showToast( message );
                                                }catch(Exception e){
                                                    e.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void onFailure(HttpException e, String s) {
                                                showToast( "请稍后重试" );
                                            }
                                        });
                                        
                                    }
                                }
                            });
                        }
                    } );
                }
            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                super.onFailure(throwable, s);
            }
        });
    }
    /**
     * Builds Moments content from the first platform entry's url, text and picture; the text
     * serves as both body and title.
     */
    private void share2WeChatCircle(){
        CircleShareContent circleShareContent = new CircleShareContent();
        circleShareContent.setTargetUrl(mShareBean.getShare_platform().get(0).getContent().getUrl());
        circleShareContent.setShareContent(mShareBean.getShare_platform().get(0).getContent().getText());
        circleShareContent.setTitle(mShareBean.getShare_platform().get(0).getContent().getText());
        UMImage umImage = new UMImage(this,mShareBean.getShare_platform().get(0).getContent().getPic());
        circleShareContent.setShareImage(umImage);
        mController.setShareMedia(circleShareContent);
    }
    /**
     * Same fields as the Moments content, but for WeChat chats.
     */
    private void share2WeChatFriends(){
        WeiXinShareContent weiXinShareContent = new WeiXinShareContent();
        weiXinShareContent.setTargetUrl(mShareBean.getShare_platform().get(0).getContent().getUrl());
        weiXinShareContent.setShareContent(mShareBean.getShare_platform().get(0).getContent().getText());
        weiXinShareContent.setTitle(mShareBean.getShare_platform().get(0).getContent().getText());
        UMImage umImage = new UMImage(this,mShareBean.getShare_platform().get(0).getContent().getPic());
        weiXinShareContent.setShareImage(umImage);
        mController.setShareMedia(weiXinShareContent);
    }
    /**
     * Same content again, for QZone.
     */
    private void share2QZone(){
        QZoneShareContent qZoneShareContent = new QZoneShareContent();
        qZoneShareContent.setTargetUrl(mShareBean.getShare_platform().get(0).getContent().getUrl());
        qZoneShareContent.setShareContent(mShareBean.getShare_platform().get(0).getContent().getText());
        qZoneShareContent.setTitle(mShareBean.getShare_platform().get(0).getContent().getText());
        UMImage umImage = new UMImage(this,mShareBean.getShare_platform().get(0).getContent().getPic());
        qZoneShareContent.setShareImage(umImage);
        mController.setShareMedia(qZoneShareContent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with the onPause call, so the analytics agent can time how long this screen is
        // shown.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
