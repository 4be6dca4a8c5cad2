/*
 * Lets a logged-in user change the display name and gender, and offers an exit confirmation
 * dialog. initData loads the stored user from preferences and fills in the avatar, name, account
 * and the two gender checks; onClick keeps those checks mutually exclusive. Saving compares the
 * edits with the stored values and sends a modify request only when something changed, passing the
 * new name and gender to ModifyInfoCallback.
 */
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
import cn.obnorel.vo.ParserApiRequest;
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

    /**
     * Created at construction and given a reference to this activity.
     */
    Handler handler = new UserEditHandler(this);

    @Override
    protected final void initViews() {
        avatarView = (ImageView) findViewById(R.id.iv_user_avatar);
        nameEdit = (EditText) findViewById(R.id.et_user_name);
        infoText = (TextView) findViewById(R.id.tv_user_account);
        placeholderButton = (Button) findViewById(R.id.btn_user_gender);
        saveButton = (Button) findViewById(R.id.btn_user_save);
        maleCheck = (CheckedTextView) findViewById(R.id.ctv_user_male);
        femaleCheck = (CheckedTextView) findViewById(R.id.ctv_user_female);
    }

    @Override
    protected final void initLayout() {
        setContentView(R.layout.activity_user_edit);
    }

    @Override
    protected final void initData() {
        titleText.setText("我的");
        backButton.setVisibility(View.VISIBLE);
        rightButton.setBackgroundResource(R.drawable.btn_title_exit);
        rightButton.setVisibility(View.VISIBLE);

        // Assumes a user is stored, because the fields below are read from it without a null
        // check.
        userInfo = JSON.parseObject(preferences.getString("user", null),
                UserInfo.class);

        // For the avatar, gender 0 counts as female and any other value as male; the male check
        // below is set only for 1.
        avatarView.setImageResource((userInfo.gender == 0) ? R.drawable.icon_avatar_female
                : R.drawable.icon_avatar_male);
        nameEdit.setText(userInfo.name);

        ActivityUtils.showSoftKeyboard(this, nameEdit);

        infoText.setText(userInfo.account);

        // The gender button is not clickable; the two check views take the taps.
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
        case R.id.tv_right:
            // Exit asks for confirmation first, and ExitConfirmListener is given the dialog.
            Dialog dimDialog = DeviceInfoUtil.getAppDialog(this);
            DeviceInfoUtil.setDialogLogic(this, dimDialog, "确定退出",
                    new ExitConfirmListener(this, dimDialog));

            break;
        case R.id.btn_user_save:

            final String txt = nameEdit.getText().toString().trim();
            // Gender is 0 when the female check is on and 1 otherwise, matching how initData reads
            // it.
            final int gender;
            if (femaleCheck.isChecked()) {
                gender = 0;
            } else {
                gender = 1;
            }
            // Example: an unchanged name, with female still checked and stored gender 0, gives the
            // toast and sends no request; the break leaves the switch.
            if (txt.equals(userInfo.name) && gender == userInfo.gender) {
                showToast("没有变化 无需修改");
                break;
            }
            ApiRequest apiRequest = new ParserApiRequest(this, new UserModifyParser(), false);
            apiRequest.setHostAndExtra("https://api.example/3/user/modify/aclient030701.json");
            apiRequest.addParam("session_id", userInfo.sessionId);
            apiRequest.addParam("name", txt);
            // Gender is sent as the text "0" or "1".
            apiRequest.addParam("gender", gender + "");
            sendRequest(apiRequest, true, new ModifyInfoCallback(this, txt, gender), "正在修改个人信息");
            break;
        case R.id.ctv_user_male:

            // Clicking either check turns it on and the other off, so exactly one stays checked.
            femaleCheck.setChecked(false);
            maleCheck.setChecked(true);
            break;

        case R.id.ctv_user_female:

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
