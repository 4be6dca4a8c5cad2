/*
 * Builds and shows a one-key share with a fixed title, links and site name; the caller supplies
 * the text, the image choice, the target platform and the callback.
 */
package cn.obnorel.base.utils;

import android.content.Context;

import cn.obnorel.base.ui.activity.R;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

public class ShareUtils {

    /**
     * 第三方平台分享
     * 
     * @param silent
     *            是否不弹窗
     * @param platform
     *            平台名称
     * @param constent
     *            分享内容
     */
    public static void share(Context context, boolean silent, String platform, String constent,
            String img, PlatformActionListener callBack) {
        OnekeyShare oks = new OnekeyShare();

        oks.setNotification(R.drawable.ic_launcher, context.getResources().getString(
                R.string.app_name));
        // address是接收人地址，仅在信息和邮件使用
        oks.setAddress("");
        // title标题
        oks.setTitle("分享");
        // titleUrl是标题的网络链接
        oks.setTitleUrl("http://share.example");
        // text是分享文本，所有平台都需要这个字段
        oks.setText(constent);

        // url仅在weibo不使用
        oks.setUrl("http://share.example");
        // site是分享此内容的网站名称，仅在qq空间使用
        oks.setSite(context.getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址，仅在qq空间使用
        oks.setSiteUrl("http://share.example");
        // 无界面
        oks.setSilent(silent);
        // Any img other than the empty string, null included, attaches the fixed temporary image
        // path; the img value itself is never read.
        if (!"".equals(img)) {
            oks.setImagePath("/sdcard/obnorel/Image/temp.png");
        }
        // A null platform leaves the target unset; otherwise the share is aimed at the named
        // platform.
        if (platform != null) {
            oks.setPlatform(platform);
        }
        oks.setCallback(callBack);
        // show is called last, so every setting above is in place before the share starts.
        oks.show(context);
    }
}
