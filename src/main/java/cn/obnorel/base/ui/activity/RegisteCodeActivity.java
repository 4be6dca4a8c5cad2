/*
 * Second registration step: shows the phone number received as account, lets the user submit the
 * SMS code or ask for a new one, and runs a 60-second countdown. The countdown uses a daemon Timer
 * that runs a CountdownTask every second; resetCountdown cancels the timer and the task and
 * restores 60. Submitting calls verify_code with this activity as callback, and processData opens
 * RegistPwdActivity with the account and code on a true result. Resending reuses the get_code
 * request with ResendCodeCallback.
 */
package cn.obnorel.base.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.obnorel.parser.GetCodeParser;
import cn.obnorel.parser.VerifyCodeParser;
import cn.obnorel.vo.ApiRequest;
import cn.obnorel.vo.ParserApiRequest;

import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 注册页面二
 */

public class RegisteCodeActivity extends BaseActivity implements View.OnClickListener, ResultCallback<Boolean> {

    private final int statusOk = 0, statusFail = 1;
    private TextView phoneText;
    private EditText codeEdit;
    private String account;
    private Button submitButton;
    Button resendButton;
    private Animation shakeAnimation;
    private LinearLayout codeLayout;

    Timer countdownTimer;
    /**
     * Seconds left on the countdown; it starts at 60 and resetCountdown sets it back to 60.
     */
    int countdownSeconds = 60;
    TimerTask countdownTask;
    Handler handler = new CountdownHandler(this);

    /**
     * 停止倒计时并重置秒数
     */
    static void resetCountdown(RegisteCodeActivity activity) {
        // The timer and the task are each cancelled when present, and the count is restored to 60
        // in every case.
        if (activity.countdownTimer != null) {
            activity.countdownTimer.cancel();
            activity.countdownTimer = null;
        }
        if (activity.countdownTask != null) {
            activity.countdownTask.cancel();
            activity.countdownTimer = null;
        }
        activity.countdownSeconds = 60;
    }

    final void startCountdown() {
        // Passing true makes the timer's thread a daemon, so it does not keep the process alive.
        countdownTimer = new Timer(true);
        // A new timer and task are created on every call. The first tick comes one second after
        // scheduling, not right away.
        countdownTask = new CountdownTask(this);
        // 第二个long值1000ms 表示，两次请求的延时
        countdownTimer.schedule(countdownTask, 1000L, 1000L);
    }

    @Override
    protected final void initViews() {
        resendButton = (Button) findViewById(R.id.btn_registe_resend);
        submitButton = (Button) findViewById(R.id.btn_registe_submit);
        phoneText = (TextView) findViewById(R.id.tv_registe_phone);
        codeEdit = (EditText) findViewById(R.id.et_registe_code);
        codeLayout = (LinearLayout) findViewById(R.id.layout_registe_code);
    }

    @Override
    protected final void initLayout() {
        setContentView(R.layout.activity_registe_code);
    }

    @Override
    protected final void initData() {
        titleText.setText("注册");
        backButton.setVisibility(View.VISIBLE);
        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);

        // Needs an account extra; RegisteAccountActivity supplies the trimmed phone number.
        account = this.getIntent().getExtras().getString("account");
        phoneText.setText("您的手机号：" + account);

        // The countdown starts as soon as the screen opens, because reaching this screen means a
        // code was just requested.
        startCountdown();
    }

    @Override
    protected final void initListeners() {
        resendButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        ApiRequest apiRequest;
        switch (v.getId()) {
        case R.id.btn_registe_submit:
            // An empty code shakes the field and sends nothing.
            String code = codeEdit.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                // 未输入验证码，抖动效果
                codeLayout.startAnimation(shakeAnimation);
            } else {
                apiRequest = new ParserApiRequest(this, new VerifyCodeParser(), false);
                apiRequest.setHostAndExtra("https://api.example/3/user/verify_code/aclient030701.json");
                apiRequest.addParam("telephone", account);
                apiRequest.addParam("verify_code", code);
                sendRequest(apiRequest, true, this, "正在提交验证码....");
            }

            break;
        // Resend sends the same get_code request as the first step, but its reply goes to
        // ResendCodeCallback instead of processData.
        case R.id.btn_registe_resend:
            apiRequest = new ParserApiRequest(this, new GetCodeParser(), false);
            apiRequest.setHostAndExtra("https://api.example/3/user/get_code/aclient030701.json");
            apiRequest.addParam("telephone", account);
            apiRequest.addParam("reset", "1");

            sendRequest(apiRequest, true, new ResendCodeCallback(this), "正在获取验证码....");
            break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onResume(this);
    }

    @Override
    public void processData(Boolean data, RequestResult result) {
        // A failed request shows the result name. A success with true moves on; a success with
        // false asks for the right code.
        if (result != RequestResult.Success) {
            showToast(result.toString());
        } else if (data) {
            Intent intent = new Intent(this, RegistPwdActivity.class);
            intent.putExtra("account", account);
            // The code is read from the field again at reply time and passed along with the
            // account, so RegistPwdActivity can send both in the register call.
            intent.putExtra("code", codeEdit.getText().toString().trim());
            startActivity(intent);
            finish();
        } else {
            showToast("验证码验证未通过，请输入正确验证码");
        }
    }

}
