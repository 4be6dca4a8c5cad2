/*
 * Third registration step: collects a password and its confirmation, then registers the phone
 * number and verification code handed over by the previous step. A validation failure shakes the
 * field that needs attention. A valid pair is sent hashed through SHAUtil to the register API, and
 * the reply goes to RegisterCallback. loadUserDetails fetches the profile for a session id and
 * passes the result to UserDetailsCallback.
 */
package cn.obnorel.base.ui.activity;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.obnorel.base.utils.SHAUtil;
import cn.obnorel.parser.RegisterParser;
import cn.obnorel.parser.UserDetailsParser;
import cn.obnorel.vo.ApiRequest;
import cn.obnorel.vo.ParserApiRequest;

import com.umeng.analytics.MobclickAgent;

/**
 * 注册页面3
 */

public class RegistPwdActivity extends BaseActivity implements View.OnClickListener {

    private EditText passwordEdit, confirmPasswordEdit;
    /**
     * Phone number and verification code come from the intent extras that RegisteCodeActivity puts
     * in; both are sent again with the registration.
     */
    private String account;
    private String code;
    private LinearLayout passwordLayout, confirmLayout;
    private Animation shakeAnimation;
    private Button submitButton;

    /**
     * Created at construction and given a reference to this activity.
     */
    Handler handler = new RegistPwdHandler(this);

    /**
     * 根据会话获取个人信息
     */
    static void loadUserDetails(RegistPwdActivity activity, String sessionId) {
        // The same loading text is shown here and also passed to sendRequest.
        activity.showLoading("正在获取个人信息....");
        ApiRequest apiRequest = new ParserApiRequest(activity, new UserDetailsParser(), false);
        apiRequest.setHostAndExtra("https://api.example/3/user/details/aclient030701.json");
        apiRequest.addParam("session_id", sessionId);
        activity.sendRequest(apiRequest, true, new UserDetailsCallback(activity, sessionId), "正在获取个人信息....");
    }

    @Override
    protected final void initViews() {
        submitButton = (Button) findViewById(R.id.btn_regist_submit);
        passwordEdit = (EditText) findViewById(R.id.et_regist_pwd);
        confirmPasswordEdit = (EditText) findViewById(R.id.et_regist_confirm);
        passwordLayout = (LinearLayout) findViewById(R.id.layout_regist_pwd);
        confirmLayout = (LinearLayout) findViewById(R.id.layout_regist_confirm);
    }

    @Override
    protected final void initLayout() {
        setContentView(R.layout.activity_regist_pwd);

    }

    @Override
    protected final void initData() {
        titleText.setText("注册");
        backButton.setVisibility(View.VISIBLE);

        // getExtras() must be non-null here, so this activity has to be started with the account
        // and code extras.
        account = this.getIntent().getExtras().getString("account");
        code = this.getIntent().getExtras().getString("code");

        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
    }

    @Override
    protected final void initListeners() {
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String password, confirmPassword;
        password = passwordEdit.getText().toString();
        confirmPassword = confirmPasswordEdit.getText().toString();
        // Checks run in order and stop at the first failure: empty password, then empty
        // confirmation, then a mismatch. Only a mismatch also shows a toast.
        if (TextUtils.isEmpty(password)) {
            passwordLayout.startAnimation(shakeAnimation);
        } else if (TextUtils.isEmpty(confirmPassword)) {
            confirmLayout.startAnimation(shakeAnimation);
        } else if (!password.equals(confirmPassword)) {
            confirmLayout.startAnimation(shakeAnimation);
            showToast("两次输入的密码不一致");
        } else {
            ApiRequest apiRequest = new ParserApiRequest(this, new RegisterParser(), false);
            apiRequest.setHostAndExtra("https://api.example/3/user/register/aclient030701.json");
            apiRequest.addParam("telephone", account);
            apiRequest.addParam("verify_code", code);
            // The password goes through SHAUtil.Encrypt with a null second argument and is not
            // sent as typed.
            apiRequest.addParam("password", SHAUtil.Encrypt(password, null));
            sendRequest(apiRequest, true, new RegisterCallback(this), "正在注册.....");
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
}
