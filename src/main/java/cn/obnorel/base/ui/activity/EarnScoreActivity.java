/*
 * Shows the screen where users earn silver beans: a pull-to-refresh list of earn tasks, a
 * dismissable banner and a daily check-in dialog. On create, loadData first shows the list cached
 * in ActivityDao, or a loading overlay when the cache is empty. It then requests the "bean_earn"
 * list and the "banner_box_beans" banner through FWHttpClient, and a good list response replaces
 * both the adapter data and the cache. Tapping the check-in text runs a login check, then
 * checkSignDays, showSignInDialog and, from the dialog button, startSign, in that order. The
 * signInView field is set by showSignInDialog and read by startSign, so a sign request always
 * updates the most recently built dialog.
 */
package cn.obnorel.base.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.obnorel.base.bean.Banner;
import cn.obnorel.base.bean.MyActivity;
import cn.obnorel.base.bean.Sign;
import cn.obnorel.base.bean.User;
import cn.obnorel.base.dao.ActivityDao;
import cn.obnorel.base.data.ActivityReturnData;
import cn.obnorel.base.data.BannerReturnData;
import cn.obnorel.base.data.CheckSignReturnData;
import cn.obnorel.base.https.FWHttpClient;
import cn.obnorel.base.ui.adapter.BannerAdapter;
import cn.obnorel.base.ui.adapter.EarnListAdapter;
import cn.obnorel.base.ui.widget.SignInView;
import cn.obnorel.base.ui.widget.ViewFlow;
import cn.obnorel.base.utils.AnimUtils;
import cn.obnorel.base.utils.JumpUtils;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 赚豆
 *
 */
public class EarnScoreActivity extends BaseActivity implements OnClickListener {
    /**
     * 标题 返回 签到
     */
    private ImageView btn_back;
    /**
     * tv_signIn is the title bar's right-hand text view, reused here as the check-in button.
     */
    private TextView tv_title, tv_signIn;
    /**
     * Full overlay shown only when there is no cached list to display; the list request's onFinish
     * hides it again.
     */
    private RelativeLayout rl_loading;
    private PullToRefreshListView listView;
    private EarnListAdapter adapter;
    private ActivityDao dao;
    /**
     * Holds the last list parsed from the server; it is replaced, not merged, on each successful
     * response.
     */
    List<MyActivity> activities = new ArrayList<MyActivity>();

    /**
     * banner行为
     */
    private ViewFlow bannerView;
    /**
     * Feeds the ViewFlow carousel; its data is filled only by getBanner.
     */
    private BannerAdapter bannerAdapter;
    /**
     * Container of the carousel and its close button; it stays hidden until a banner response with
     * at least one item arrives, and the close button hides it again for this screen instance.
     */
    private FrameLayout bannerLayout;
    /**
     * 关闭控件
     */
    private ImageView dismiss_banner;
    /**
     * 签到View
     */
    private SignInView signInView;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_earn_score);
        // The DAO must exist before loadData runs, because loadData reads the cache before any
        // network call.
        dao = new ActivityDao(this);
        initView();
        loadData();
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.btn_left:
                finish();
                // The slide animation is applied right after finish so it replaces the default
                // exit transition.
                AnimUtils.slideToRight(EarnScoreActivity.this);
                break;
            case R.id.tv_right:
                // 签到
                MobclickAgent.onEvent(this, "serial_checkin");
                // Check-in needs a session id, so a missing login user sends the user to the login
                // flow instead of calling the server.
                User user = getLoginUser();
                if (user == null) {
                    gotoLogin(this);
                } else {
                    // getSessionId comes from BaseActivity; the session is only read once a login
                    // user is known.
                    checkSignDays(getSessionId());
                }
                break;
            case R.id.dismiss_banner:
                // Hiding the container removes the carousel from layout; nothing shows it again
                // until the next successful banner request.
                bannerLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("赚银豆");
        tv_title.setVisibility(View.VISIBLE);
        btn_back = (ImageView) findViewById(R.id.btn_left);
        btn_back.setVisibility(View.VISIBLE);
        btn_back.setImageResource(R.drawable.bg_btn_back);
        btn_back.setOnClickListener(this);
        tv_signIn = (TextView) findViewById(R.id.tv_right);
        tv_signIn.setVisibility(View.VISIBLE);
        tv_signIn.setText("签到");
        // The title bar's right text view is recoloured red so it reads as an action.
        tv_signIn.setTextColor(getResources().getColor(R.color.text_main_red));
        tv_signIn.setOnClickListener(this);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        listView = (PullToRefreshListView) findViewById(R.id.listview);
        adapter = new EarnListAdapter(this);
        // The list starts empty; loadData fills it from the cache or the network.
        listView.setAdapter(adapter);
        //banner
        bannerView = (ViewFlow) findViewById(R.id.view_card_banner);
        bannerAdapter = new BannerAdapter(this);
        bannerView.setAdapter(bannerAdapter);
        bannerLayout = (FrameLayout) findViewById(R.id.fl_card_banner);
        dismiss_banner = (ImageView) findViewById(R.id.dismiss_banner);
        dismiss_banner.setOnClickListener(this);
        // Pull-down reloads from the server; the pull-up callback is empty, so no further pages
        // are requested.
        listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                // 请求列表数据
                getActivities();
                loadData();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> listViewPullToRefreshBase) {

            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int i, long l) {
                // Positions are shifted by one because the pull-to-refresh list adds a header row
                // at position 0; for example, a tap on the first task arrives as i = 1 and reads
                // index 0.
                MyActivity myActivity = adapter.getActivities().get(i - 1);
                Bundle bundle = new Bundle();
                User user = getLoginUser();
                // The user may be null here; the empty bundle is handed on to JumpUtils together
                // with the task URL.
                JumpUtils.jumpUrlAnalysis(
                        EarnScoreActivity.this, myActivity.getUrl(), user, bundle);
            }

        });
    }

    private void getActivities() {
        // "bean_earn" selects the earn-task list; getBanner calls the same client method with a
        // different key.
        FWHttpClient.getActivities("bean_earn",
                new AsyncHttpResponseHandler() {
                    // 定义处理请求是否失败的方法

                    @Override
                    public void onFailure(Throwable arg0, String arg1) {
                        super.onFailure(arg0, arg1);
                        // On failure the adapter keeps whatever it showed before, such as the
                        // cached list.
                        showToast("网络异常");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // onFinish runs after both success and failure, so the refresh header
                        // always stops and the overlay is always hidden.
                        listView.onRefreshComplete();
                        if (rl_loading.getVisibility() == View.VISIBLE) {
                            rl_loading.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onSuccess(String arg0) {
                        super.onSuccess(arg0);
                        Gson gson = new Gson();
                        try {
                            // Any parse or data error lands in the catch below and leaves the
                            // adapter and the cache as they were.
                            ActivityReturnData data = gson.fromJson(arg0,
                                    ActivityReturnData.class);
                            if (data.getCode() == 200) {
                                // 返回成功
                                activities = data.getData();
                                // The adapter takes the server list as returned, but the cache
                                // below is only rewritten when the list has at least one item, so
                                // an empty response still leaves the old cache for the next start.
                                adapter.updataDate(activities);
                                if (activities != null
                                        && activities.size() > 0) {
                                    // The cache is cleared first so tasks the server no longer
                                    // returns do not survive the refresh.
                                    dao.deleteAll();
                                    dao.addOrUpdataAll(activities);
                                }
                            } else {
                                // 返回错误原因
                                showToast(data.getDetail());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // 设置数据
        if (dao.getAll() != null && dao.getAll().size() != 0) {
            // Cached rows are shown immediately and the refresh header spins, so the user sees
            // stale data while getActivities fetches fresh rows.
            adapter.updataDate(dao.getAll());
            listView.setRefreshing(true);
        } else {
            // 加载动画
            rl_loading.setVisibility(View.VISIBLE);
        }
        // The list request is always sent, whether or not a cache existed.
        getActivities();
        // 获取banner数据
        getBanner();
    }

    /**
     * Only success is handled; on failure or a non-200 code the banner container simply stays
     * hidden.
     */
    private void getBanner() {
        FWHttpClient.getActivities("banner_box_beans",
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String arg0) {
                        super.onSuccess(arg0);
                        Gson gson = new Gson();
                        try {
                            BannerReturnData data = gson.fromJson(arg0,
                                    BannerReturnData.class);
                            if (data.getCode() == 200) {
                                // 成功
                                List<Banner> banners = data.getData();
                                if (banners != null && banners.size() > 0) {
                                    try {
                                        // The side buffer is set to the real image count; for
                                        // example, three banners give a buffer of 3.
                                        bannerView.setmSideBuffer(banners.size()); // 实际图片数量
                                        bannerAdapter.updateData(banners);
                                        // Auto-rotation starts only with two or more banners; a
                                        // single image stays still.
                                        if (banners.size() > 1) {
                                            bannerView.startAutoFlowTimer();
                                        }
                                        // The container is made visible only after the adapter has
                                        // data, so an empty carousel is never shown.
                                        bannerLayout.setVisibility(View.VISIBLE);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 检查签到信息
     */
    private void checkSignDays(String session_id) {
        // The progress dialog is opened in onStart and closed in onFinish, so it is dismissed on
        // both success and failure.
        FWHttpClient.checkSignDay(session_id, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(Throwable arg0, String arg1) {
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
                showProgressDialog("努力获取...");
            }

            @Override
            public void onSuccess(String arg0) {
                super.onSuccess(arg0);
                System.err.println("---sign----" + arg0);
                Gson gson = new Gson();
                try {
                    CheckSignReturnData data = gson.fromJson(arg0,
                            CheckSignReturnData.class);
                    // Only code 200 opens the dialog; any other code shows the server's detail
                    // text.
                    if (data.getCode() == 200) {
                        // 成功
                        List<CheckSignReturnData.ReturnData> signDatas = data
                                .getData();
                        if (signDatas != null && signDatas.size() > 0) {
                            // Only the first element of the returned list is used.
                            CheckSignReturnData.ReturnData signData = data
                                    .getData().get(0);
                            if (signData != null) {
                                // The dialog is built fresh on each successful check, so every tap
                                // creates a new dialog.
                                showSignInDialog(signData);
                            } else {
                                showToast("签到失败，请稍后再试");
                            }
                        } else {
                            showToast("签到失败，请稍后再试");
                        }
                    } else {
                        // 失败
                        showToast(data.getDetail());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 显示签到对话框
     */
    private void showSignInDialog(CheckSignReturnData.ReturnData signData) {
        // Builds the check-in dialog from one server record: a SignInView with the day count and
        // reward configuration, a close button and a sign button whose state depends on
        // getIssign().
        final Dialog dialog = new Dialog(this, R.style.dialog);
        View view = LayoutInflater.from(this).inflate(
                R.layout.dialog_check_sign_days, null);
        LinearLayout sign_view_layout = (LinearLayout) view
                .findViewById(R.id.sign_view_layout);
        // A new SignInView is kept in the field so that startSign can advance its progress after a
        // successful sign.
        signInView = new SignInView(this);
        // setSignNum receives the server's times value, and setSigns receives the per-day
        // configuration list.
        signInView.setSignNum(signData.getTimes());
        List<Sign> signs = signData.getSign_config();
        signInView.setSigns(signs);
        LinearLayout.LayoutParams view_params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // commit() returns the view that is actually added to the dialog layout, stretched to full
        // width.
        sign_view_layout.addView(signInView.commit(), view_params);

        ImageView btn_close = (ImageView) view.findViewById(R.id.btn_close);
        btn_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        // Per the branch below, getIssign() == 1 gives an enabled red "我要签到" button; any other
        // value gives a disabled grey "已签到" button, so a user who has already signed cannot send a
        // second request from this dialog.
        final Button btn_sign = (Button) view.findViewById(R.id.btn_sign);
        // 判断按钮状态
        if (signData.getIssign() == 1) {
            // 没签到,设为可以签到
            btn_sign.setText("我要签到");
            btn_sign.setEnabled(true);
            btn_sign.setBackgroundResource(R.drawable.selector_bg_btn_red);
        } else {
            // 设为不可签到
            btn_sign.setText("已签到");
            btn_sign.setEnabled(false);
            btn_sign.setBackgroundResource(R.drawable.selector_bg_btn_gray);
        }
        // The listener is attached in both cases, but a disabled button delivers no clicks.
        btn_sign.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 发起请求
                startSign(btn_sign);
            }
        });
        // Touching outside does not close the dialog; only the close button or the back key does.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * 请求签到
     */
    private void startSign(final Button btn) {
        // The progress dialog opens in onStart and closes in onFinish, matching checkSignDays.
        FWHttpClient.signIn(getSessionId(), new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(Throwable arg0, String arg1) {
                super.onFailure(arg0, arg1);
                showToast("签到失败");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                closeProgressDialog();
            }

            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog("加载...");
            }

            @Override
            public void onSuccess(String arg0) {
                super.onSuccess(arg0);
                try {
                    // The reply is read with JSONObject, not Gson; optInt gives 0 when "code" is
                    // missing, so such a reply counts as a failure, and optString gives an empty
                    // detail message.
                    JSONObject json = new JSONObject(arg0);
                    int code = json.optInt("code");
                    String msg = json.optString("detail");
                    if (code == 200) {
                        // 成功
                        showToast("签到成功");
                        // On success the button is locked exactly as showSignInDialog does for an
                        // already-signed day, and the progress is then raised on the signInView of
                        // the latest dialog. For example, a progress of 3 becomes 4.
                        btn.setText("已签到");
                        btn.setEnabled(false);
                        btn.setBackgroundResource(R.drawable.selector_bg_btn_gray);

                        // 更新当前签到天数
                        signInView.setProgress(signInView.getProgerssData() + 1);
                        // 发送刷新银豆广播
                        Intent intent = new Intent(
                                "ACTION_REFRESH_SCORE");
                        sendBroadcast(intent);
                    } else {
                        // 失败
                        showToast(msg);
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
        // Umeng session tracking needs the onResume and onPause calls paired on every screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
