package cn.obnorel.base.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.obnorel.base.utils.ActivityUtils;
import cn.obnorel.parser.UserModifyParser;
import cn.obnorel.util.DeviceInfoUtil;
import cn.obnorel.vo.ApiRequest;
import cn.obnorel.vo.ApiRequest2;
import cn.obnorel.vo.UserInfo;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("HandlerLeak")
public class UserEditActivity extends BaseActivity implements View.OnClickListener {

    UserInfo userInfo;
    ImageView avatarView;
    private Button saveButton, placeholderButton;
    private EditText nameEdit;
    private TextView infoText;
    private CheckedTextView maleCheck, femaleCheck;

    Handler handler = new UserEditHandler(this);

    @Override
    protected final void initViews() {
        avatarView = (ImageView) findViewById(2131034143);
        nameEdit = (EditText) findViewById(2131034144);
        infoText = (TextView) findViewById(2131034145);
        placeholderButton = (Button) findViewById(2131034146);
        saveButton = (Button) findViewById(2131034149);
        maleCheck = (CheckedTextView) findViewById(2131034147);
        femaleCheck = (CheckedTextView) findViewById(2131034148);
    }

    @Override
    protected final void initLayout() {
        setContentView(2130903043);
    }

    @Override
    protected final void initData() {
        titleText.setText("我的");
        backButton.setVisibility(View.VISIBLE);
        rightButton.setBackgroundResource(2130837703);
        rightButton.setVisibility(View.VISIBLE);

        userInfo = JSON.parseObject(preferences.getString("user", null),
                UserInfo.class);

        avatarView.setImageResource((userInfo.gender == 0) ? 2130837587
                : 2130837594);
        nameEdit.setText(userInfo.name);

        ActivityUtils.showSoftKeyboard(this, nameEdit);

        infoText.setText(userInfo.account);

        placeholderButton.setClickable(false);

        maleCheck.setChecked(userInfo.gender == 1);
        femaleCheck.setChecked(userInfo.gender == 0);
    }

    @Override
    protected final void initListeners() {

        rightButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        femaleCheck.setOnClickListener(this);
        maleCheck.setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
        case 2131034301:
            Dialog dimDialog = DeviceInfoUtil.getAppDialog(this);
            DeviceInfoUtil.setDialogLogic(this, dimDialog, "确定退出",
                    new ExitConfirmListener(this, dimDialog));

            break;
        case 2131034149:

            final String txt = nameEdit.getText().toString().trim();
            final int gender;
            if (femaleCheck.isChecked()) {
                gender = 0;
            } else {
                gender = 1;
            }
            if (txt.equals(userInfo.name) && gender == userInfo.gender) {
                showToast("没有变化 无需修改");
                break;
            }
            ApiRequest apiRequest = new ApiRequest2(this, new UserModifyParser(), false);
            apiRequest.setHostAndExtra("https://api.example/3/user/modify/aclient030701.json");
            apiRequest.addParam("session_id", userInfo.sessionId);
            apiRequest.addParam("name", txt);
            apiRequest.addParam("gender", gender + "");
            sendRequest(apiRequest, true, new ModifyInfoCallback(this, txt, gender), "正在修改个人信息");
            break;
        case 2131034147:

            femaleCheck.setChecked(false);
            maleCheck.setChecked(true);
            break;

        case 2131034148:

            femaleCheck.setChecked(true);
            maleCheck.setChecked(false);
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

}
