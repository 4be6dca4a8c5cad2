/*
 * Opens system settings from the wall: general settings above API 10 and wireless settings on API
 * 10 and below. The intent starts from the host activity, so no NEW_TASK flag is needed.
 */
package cn.obnorel.base.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.view.View;

final class SettingsClickListener implements View.OnClickListener {
    final WallActivity owner;

    SettingsClickListener(WallActivity paramWallActivity) {
        this.owner = paramWallActivity;
    }

    public final void onClick(View paramView) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            Intent localIntent1 = new Intent("android.settings.SETTINGS");
            this.owner.hostActivity.startActivity(localIntent1);
            return;
        }
        Intent localIntent2 = new Intent("android.settings.WIRELESS_SETTINGS");
        this.owner.hostActivity.startActivity(localIntent2);
    }
}
