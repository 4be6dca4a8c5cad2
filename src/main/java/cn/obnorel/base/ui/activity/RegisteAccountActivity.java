/*
 * First registration step: takes a phone number, checks it with ValidateUtils.isMobile and asks
 * the server to send a verification code. The activity is its own ResultCallback, so processData
 * receives the reply. On success it opens RegisteCodeActivity with the trimmed number as account
 * and finishes itself.
 */
package cn.obnorel.base.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.obnorel.parser.GetCodeParser;
import cn.obnorel.util.ValidateUtils;
import cn.obnorel.vo.ApiRequest;
import cn.obnorel.vo.ParserApiRequest;

import com.umeng.analytics.MobclickAgent;

/**
 * 注册页面1
 */

public class RegisteAccountActivity extends BaseActivity implements View.OnClickListener, ResultCallback<String> {

    private EditText phoneEdit;
    private Button nextButton;
    private Animation shakeAnimation;
    private LinearLayout phoneLayout;

    @Override
    protected final void initViews() {
        phoneEdit = (EditText) findViewById(R.id.et_registe_phone);
        nextButton = (Button) findViewById(R.id.btn_registe_next);
        phoneLayout = (LinearLayout) findViewById(R.id.layout_registe_phone);
    }

    @Override
    protected final void initLayout() {
        setContentView(R.layout.activity_registe_account);
    }

    @Override
    protected final void initData() {
        titleText.setText("注册");
        backButton.setVisibility(View.VISIBLE);
        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
    }

    @Override
    protected final void initListeners() {
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Trimmed so that leading or trailing spaces neither count as input nor reach the server.
        String iphone = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(iphone)) {
            // 未输入手机号，抖动效果
            phoneLayout.startAnimation(shakeAnimation);
        } else if (!ValidateUtils.isMobile(iphone)) {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_LONG).show();
        } else {
            // The same get_code request, with reset set to 1, that the resend button in
            // RegisteCodeActivity sends.
            ApiRequest apiRequest = new ParserApiRequest(this, new GetCodeParser(), false);
            apiRequest.setHostAndExtra("https://api.example/3/user/get_code/aclient030701.json");
            apiRequest.addParam("telephone", iphone);
            apiRequest.addParam("reset", "1");
            sendRequest(apiRequest, true, this, "正在获取验证码....");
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
    public void processData(String data, RequestResult result) {
        // A result other than success shows its toString. A success with empty data means the code
        // was sent. A success that carries text shows that text and stays on this screen.
        if (result != RequestResult.Success) {
            showToast(result.toString());
        } else if (result == RequestResult.Success && TextUtils.isEmpty(data)) {
            showToast("获取验证码成功，请继续");
            Intent intent = new Intent(this, RegisteCodeActivity.class);
            // The number is read from the field again at reply time, not from the request.
            intent.putExtra("account", phoneEdit.getText().toString().trim());
            startActivity(intent);
            finish();
        } else {
            showToast(data);
        }

    }

}
