/*
 * Shows the user's personal center: a logged-in or logged-out layout, the silver-bean score, VIP
 * and verified badges, an unread-mail red dot, and rows that open other screens. onCreate binds
 * the views, marks unread mail from the local store, fetches the mail list from the server and
 * registers a broadcast receiver. onResume rebuilds the login-dependent state each time the screen
 * comes back. The score is cached in RunTimeData.my_score, which other screens can also read. It
 * is fetched from the server only when that value is 0 or when the user pulls down to refresh.
 * Logout goes through a confirm dialog and a server call, then a Handler message switches the
 * layout to the logged-out state.
 */
package cn.obnorel.base.ui.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.obnorel.base.R;
import cn.obnorel.base.RunTimeData;
import cn.obnorel.base.bean.Mail;
import cn.obnorel.base.bean.User;
import cn.obnorel.base.dao.MailDao;
import cn.obnorel.base.data.BaseReturnData;
import cn.obnorel.base.data.MailReturnData;
import cn.obnorel.base.https.FWHttpClient;
import cn.obnorel.base.utils.AnimUtils;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心Activity
 * <p/>
 * 已完成：是否Vip、是否验证、登录与否的状态判断
 */
public class PersonalCenterActivity extends BaseActivity implements OnClickListener {
    private TextView tv_title;
    private ImageView btn_back;          // 关闭按钮
    private LinearLayout layout_no_login;   // 未登录状态布局
    private LinearLayout layout_have_login; // 登录状态布局
    private LinearLayout layout_is_vip; // 登录状态布局
    private ImageView iv_vip; // 是否为vip标志
    private ImageView iv_verified; // 是否为验证用户标志
    private Button btn_login;            // 登录按钮
    private Button btn_register;            // 注册按钮
    private Button btn_logout;            // 注销按钮
    private ImageView btn_edit;            // 编辑个人资料按钮


    private RelativeLayout my_net_card;     // 我的上网卡
    private RelativeLayout my_huafei_card; // 我的话费卡
    private RelativeLayout my_lottery_card; // 我的彩票
    private RelativeLayout my_other_card; // 我的卡与店
    private RelativeLayout setting; // 设置
    private RelativeLayout layout_mytask; // 任务
    private TextView tv_user_name; // 用户名称
    private TextView tv_score_num; // 银豆数量
    private ImageView score_log; // 银豆日志
    private PullToRefreshScrollView scrollView;

    /**
     * Registered in onCreate through initReceiver and unregistered in onDestroy, so it listens for
     * the whole life of the activity.
     */
    private MyReceiver receiver;

    /**
     * Message code that the handler matches to apply the logged-out layout after a successful
     * logout.
     */
    private final int HANDLER_MSG_LOGOUT = 1;

    /**
     * Shown while at least one mail has status 0; initMail, getMailListFromServer, onResume and
     * the logout handler all set it.
     */
    ImageView red_dot;
    FrameLayout btn_mail;

    /**
     * Local mail store, keyed by the user's telephone: initMail reads from it and
     * getMailListFromServer writes into it.
     */
    MailDao mailDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_center);
        // The DAO and the views must exist before initMail runs, because it reads mailDao and sets
        // red_dot.
        mailDao = new MailDao(this);
        initView();
        // Passing true also fetches the mail list from the server once; onResume later passes
        // false and only rechecks the local store.
        initMail(true);
        initReceiver();
    }

    @Override
    public void onClick(View v) {
        // One listener serves every clickable view, and it dispatches on the view id.
        switch (v.getId()) {
            case R.id.btn_login:   // 登录按钮
                MobclickAgent.onEvent(this, "my_login");
                gotoLogin(this);
                break;
            case R.id.btn_register: // 注册账号
                MobclickAgent.onEvent(this, "my_register");
                openActivity(this, RegisterActivity.class, null);
                break;
            case R.id.btn_edit: // 编辑个人资料
                MobclickAgent.onEvent(this, "btn_edit");
                openActivity(this, EditInfoActivity.class, null);
                break;
            case R.id.icon_score_log: // 银豆查询按钮
                MobclickAgent.onEvent(this, "my_scorelog");
                openActivity(this, ScoreLogActivity.class, null);
                break;
            // These four rows go through goto helpers that send a logged-out user to login first;
            // the task and setting rows below open without that check.
            case R.id.layout_my_net_card:  // 我的上网卡
                MobclickAgent.onEvent(this, "my_network");
                gotoMyNetCardActivity();
                break;
            case R.id.layout_my_huafei_card: // 我的话费卡
                MobclickAgent.onEvent(this, "my_huafei");
                gotoMyHuafeiCardActivity();
                break;
            case R.id.layout_my_lottery_card: // 我的彩票
                MobclickAgent.onEvent(this, "my_lottery");
                gotoMyLotteryCardActivity();
                break;
            case R.id.layout_my_other_card: // 点评情况
                MobclickAgent.onEvent(this, "my_other");
                gotoOtherCardActivity();
                break;
            case R.id.layout_mytask: // 我的任务
                openActivity(this, EarnScoreActivity.class, null);
                break;
            case R.id.layout_setting: // 设置
                openActivity(this, MoreActivity.class, null);
                break;
            case R.id.btn_logout: // 注销用户
                MobclickAgent.onEvent(this, "my_logout");
                showLogoutDialog();
                break;
            case R.id.btn_left:    // 关闭个人中心
                // The close button finishes the screen and then plays the slide-to-right exit
                // animation.
                this.finish();
                AnimUtils.slideToRight(this);
                break;
            case R.id.btn_mail: // 主页跳转到消息中心的按钮
                MobclickAgent.onEvent(this, "my_mail");
                openActivity(this, MailListActivity.class, null);
                break;

        }
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText("个人中心");
        tv_title.setTextColor(Color.WHITE);

        btn_back = (ImageView) findViewById(R.id.btn_left);
        btn_back.setBackgroundResource(R.drawable.bg_btn_colse);
        btn_back.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(this);
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);
        layout_no_login = (LinearLayout) findViewById(R.id.layout_no_login);
        layout_have_login = (LinearLayout) findViewById(R.id.layout_have_login);
        layout_is_vip = (LinearLayout) findViewById(R.id.layout_is_vip);
        btn_register = (Button) findViewById(R.id.btn_register);
        btn_register.setOnClickListener(this);
        my_net_card = (RelativeLayout) findViewById(R.id.layout_my_net_card);
        my_net_card.setOnClickListener(this);
        my_huafei_card = (RelativeLayout) findViewById(R.id.layout_my_huafei_card);
        my_huafei_card.setOnClickListener(this);
        my_lottery_card = (RelativeLayout) findViewById(R.id.layout_my_lottery_card);
        my_lottery_card.setOnClickListener(this);
        my_other_card = (RelativeLayout) findViewById(R.id.layout_my_other_card);
        my_other_card.setOnClickListener(this);
        setting = (RelativeLayout) findViewById(R.id.layout_setting);
        setting.setOnClickListener(this);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_score_num = (TextView) findViewById(R.id.tv_score_num);
        score_log = (ImageView) findViewById(R.id.icon_score_log);
        score_log.setOnClickListener(this);
        iv_vip = (ImageView) findViewById(R.id.iv_vip);
        iv_verified = (ImageView) findViewById(R.id.iv_verified);
        btn_edit = (ImageView) findViewById(R.id.btn_edit);
        btn_edit.setOnClickListener(this);
        red_dot = (ImageView) findViewById(R.id.iv_red_dot);
        btn_mail = (FrameLayout) findViewById(R.id.btn_mail);
        btn_mail.setOnClickListener(this);
        btn_logout = (Button) findViewById(R.id.btn_logout);
        btn_logout.setOnClickListener(this);
        layout_mytask = (RelativeLayout) findViewById(R.id.layout_mytask);
        layout_mytask.setOnClickListener(this);

        scrollView = (PullToRefreshScrollView) findViewById(R.id.scrollView);
        scrollView.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                User user = getLoginUser();
                if (user != null) {
                    MobclickAgent.onEvent(PersonalCenterActivity.this, "my_refresh");

                    getUserScore(getSessionId());
                }
                // Ends the refresh animation at once; getUserScore's onFinish calls it again when
                // the request ends.
                scrollView.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onResume(this);

        // Runs on every return to this screen, for example after logging in, so the layout always
        // matches the current login state.
        User user = getLoginUser();
        if (user != null) {
            layout_no_login.setVisibility(View.GONE);
            layout_have_login.setVisibility(View.VISIBLE);
            layout_is_vip.setVisibility(View.VISIBLE);

            tv_user_name.setText(user.getName());

            // A cached value of 0 counts as not yet fetched. If the cache holds 120, the screen
            // shows "120银豆" without a request. If it holds 0, a request is sent, so a real score
            // of 0 is fetched again on each resume.
            if (RunTimeData.my_score != 0) {
                tv_score_num.setText(RunTimeData.my_score + "银豆");
            } else {
                getUserScore(getSessionId());
            }

            if (user.getVip() == 1) {
                iv_vip.setImageResource(R.drawable.icon_person_notvip);
            } else {
                iv_vip.setImageResource(R.drawable.icon_person_vip);
            }

            if (user.getIs_verified() == 1) {
                iv_verified.setImageResource(R.drawable.icon_person_verified);
            } else {
                iv_verified.setImageResource(R.drawable.icon_person_unverified);
            }
            btn_logout.setVisibility(View.VISIBLE);

            // Passing false only recomputes the red dot from the local store, without a network
            // call.
            initMail(false);
        } else {
            // When logged out, the login-only views and the mail dot are hidden and the login and
            // register layout is shown.
            layout_no_login.setVisibility(View.VISIBLE);
            layout_have_login.setVisibility(View.GONE);
            layout_is_vip.setVisibility(View.GONE);
            btn_logout.setVisibility(View.GONE);
            red_dot.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);
    }

    /**
     * 去充值卡中心
     */
    private void gotoMyNetCardActivity() {
        // Login gate: with no user the tap goes to login instead of opening the card screen.
        User user = getLoginUser();
        if (user == null) {   // 未登录
            gotoLogin(this);
        } else {  // 已经登录
            openActivity(this, MyNetCardActivity.class, null);
        }
    }

    /**
     * 去我的话费卡
     */
    private void gotoMyHuafeiCardActivity() {
        User user = getLoginUser();
        if (user == null) {
            gotoLogin(this);
        } else {
            openActivity(this, MyHuafeiCardActivity.class, null);
        }
    }

    /**
     * 去我的彩票
     */
    private void gotoMyLotteryCardActivity() {
        User user = getLoginUser();
        if (user == null) {
            gotoLogin(this);
        } else {
            openActivity(this, MyLotteryActivity.class, null);
        }
    }

    /**
     * 去我的卡与店
     */
    private void gotoOtherCardActivity() {
        User user = getLoginUser();
        if (user == null) {
            gotoLogin(this);
        } else {
            openActivity(this, MyOtherCardActivity.class, null);
        }
    }

    /**
     * 获取用户银豆
     *
     * @param session_id
     */
    private void getUserScore(String session_id) {

        // The handler callbacks drive tv_score_num: onStart shows "正在获取", onSuccess shows the
        // score and onFailure shows "获取失败".
        FWHttpClient.getUserScore(session_id, new JsonHttpResponseHandler() {

            @Override
            public void onFinish() {
                super.onFinish();
                // Ends any pull-to-refresh animation whether the request succeeded or failed.
                scrollView.onRefreshComplete();
            }

            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                // optInt returns 0 when "code" is missing, so such a response counts as not
                // successful and the text stays "正在获取".
                int code = response.optInt("code");
                if (code == 200) {
                    try {
                        // Reads the score from the first element of "data". For
                        // {"code":200,"data":[{"score":"35"}]} this sets my_score to 35 and shows
                        // "35银豆". An empty array throws a JSONException, which is caught and only
                        // logged.
                        String score = response.optJSONArray("data").getJSONObject(0).optString("score");
                        RunTimeData.my_score = Integer.valueOf(score);
                        tv_score_num.setText(score + "银豆");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(Throwable throwable, JSONObject errorResponse) {
                super.onFailure(throwable, errorResponse);
                tv_score_num.setText("获取失败");
            }

            @Override
            public void onStart() {
                super.onStart();
                tv_score_num.setText("正在获取");
            }
        });
    }

    private void initMail(boolean isNet) {
        User user = getLoginUser();
        if (user != null) {
            // Mails are stored under the user's telephone, the same key that getMailListFromServer
            // stamps on each mail.
            List<Mail> mails = mailDao.getUserMail(user.getTelephone());
            int count = 0;
            // The loop stops at the first unread mail, so count is only 0 or 1; only whether an
            // unread mail exists matters here.
            for (Mail mail : mails) {
                if (mail.getMail_status() == 0) {
                    count++;
                    break;
                }
            }
            if (count > 0) {
                red_dot.setVisibility(View.VISIBLE);
            } else {
                red_dot.setVisibility(View.GONE);
            }
            // A network fetch happens only on the calls that pass true: onCreate and the login
            // broadcast.
            if (isNet) {
                getMailListFromServer();
            }
        }
    }

    private void getMailListFromServer() {
        // The session id and the interface string from resources go with the request; the reply is
        // parsed with Gson into MailReturnData.
        FWHttpClient.getMailList(1, getSessionId(), getResources().getString(R.string.mail_interface), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                super.onSuccess(statusCode, response);
                Gson gson = new Gson();
                try {
                    MailReturnData returnData = gson.fromJson(response.toString(), MailReturnData.class);
                    // A non-200 code shows the server's detail text and leaves the dot and the
                    // local store unchanged.
                    if (returnData.getCode() != 200) {
                        showToast(returnData.getDetail());
                    } else {
                        List<Mail> mails = returnData.getData();
                        User user = getLoginUser();
                        // A null or empty list also leaves the dot and the store as they were.
                        if (mails != null && mails.size() > 0) {
                            int count = 0;
                            for (Mail mail : mails) {
                                // Stamps each mail with the current user's telephone so that
                                // initMail's getUserMail lookup finds it later.
                                mail.setUser_phone(user.getTelephone());
                                if (mail.getMail_status() == 0) {
                                    count++;
                                }
                            }
                            // Unlike initMail, this loop counts every unread mail in the batch,
                            // but only whether the count is above zero decides the dot.
                            if (count > 0) {
                                red_dot.setVisibility(View.VISIBLE);
                            } else {
                                red_dot.setVisibility(View.GONE);
                            }

                            // The batch is saved only after the dot is set, so a save error does
                            // not affect the dot.
                            mailDao.addOrUpdataAll(mails);
                        }
                    }

                } catch (Exception e) {
                    // Any parse or save failure is only logged; nothing is shown to the user.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 初始化广播处理器
     */
    private void initReceiver() {
        receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        // These action strings must match exactly the ones the broadcasting screens send.
        filter.addAction("LOGIN_SUCCESS");
        filter.addAction("ACTION_GO_EXCHANGE");
        filter.addAction("ACTION_GO_LINK");
        registerReceiver(receiver, filter);
    }

    /**
     * 点击【登出】按钮的弹框
     */
    private void showLogoutDialog() {
        // The dialog uses its own layout, with cancel and confirm buttons wired below.
        final Dialog dialog = new Dialog(this, R.style.dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_logout, null);
        TextView btn_cancle = (TextView) view.findViewById(R.id.btn_cancle);
        TextView btn_sure = (TextView) view.findViewById(R.id.btn_sure);

        btn_cancle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_sure.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog closes before the logout request starts, so it does not stay on
                // screen while the request runs.
                dialog.dismiss();
                logout();
            }
        });

        dialog.setContentView(view);
        dialog.show();
    }

    private class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A login elsewhere triggers a full mail refresh with a network fetch; the rest of the
            // layout is updated when onResume runs.
            if ("LOGIN_SUCCESS".equals(action)) {
                initMail(true);
            } else if ("ACTION_GO_EXCHANGE".equals(action)) {
                finish();
            } else if ("ACTION_GO_LINK".equals(action)) {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in initReceiver.
        unregisterReceiver(receiver);
    }

    private void logout() {
        FWHttpClient.logout(getSessionId(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson = new Gson();
                try {
                    BaseReturnData returnData = gson.fromJson(responseInfo.result, BaseReturnData.class);
                    // Local state is cleared only when the server returns 200; any other code
                    // shows the server's detail and keeps the user logged in.
                    if (returnData.getCode() == 200) {
                        sp.edit().clear().commit();
                        // Resetting the cached score to 0 makes the next login fetch a fresh score
                        // in onResume.
                        RunTimeData.my_score = 0;
                        // The logged-out layout is applied through the handler rather than
                        // directly in this callback.
                        handler.sendEmptyMessage(HANDLER_MSG_LOGOUT);
                    } else {
                        showToast(returnData.getDetail());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    /**
     * Handles only HANDLER_MSG_LOGOUT; any other message code does nothing.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_MSG_LOGOUT:
                    // Sets the same views as the logged-out branch of onResume; keep the two in
                    // step.
                    layout_no_login.setVisibility(View.VISIBLE);
                    layout_have_login.setVisibility(View.GONE);
                    layout_is_vip.setVisibility(View.GONE);
                    btn_logout.setVisibility(View.GONE);
                    red_dot.setVisibility(View.GONE);
                    break;
            }
        }
    };
}
