/*
 * Declares an activity that takes all its behaviour from Umeng's WXCallbackActivity.
 */
package cn.obnorel.base.ui.activity.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends  WXCallbackActivity {
}
