/*
 * Lists the ShareSDK platforms that are not shared through a client app and lets the user bind or
 * unbind each one by tapping its row. AuthAdapter builds this list once, in its constructor, and
 * draws each row's icon, name and bound state from its Platform. Binding and user lookups start
 * with showUser. Their outcome comes back through this activity's PlatformActionListener methods,
 * which post a Message to the handler; the handler shows a toast and redraws the list.
 */
package cn.obnorel.base.ui.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.obnorel.base.R;
import cn.obnorel.base.utils.AnimUtils;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.ShareCore;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class ShareSettingActivity extends BaseActivity implements View.OnClickListener,
        PlatformActionListener {
    private TextView tv_title;
    private ImageView btn_back;
    private ListView listView;
    private AuthAdapter adapter;
    /**
     * Runs on the thread that created it, the UI thread, so toasts and the list refresh happen
     * there whichever thread the platform callback used. Codes: 1 cancelled, 2 succeeded, 3
     * failed; every message, even with an unknown code, ends in a refresh.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            Platform plat = (Platform) msg.obj;
            switch (msg.what) {
                case 1: {
                    // 取消授权
                    showToast(plat.getName() + "授权取消");
                }
                break;
                case 2: {
                    showToast(plat.getName() + "授权成功");

                }
                break;
                case 3: {
                    showToast(plat.getName() + "授权失败");
                }
                break;
            }

            // The redraw lets getView read the new isValid state and nickname for every row.
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_setting);
        initView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                AnimUtils.slideToRight(this);
                break;
        }
    }

    @Override
    public void onCancel(Platform platform, int i) {
        Message msg = new Message();
        msg.what = 1;
        msg.obj = platform;
        handler.sendMessage(msg);
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
        Message msg = new Message();
        msg.what = 2;
        msg.obj = platform;
        handler.sendMessage(msg);
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        Message msg = new Message();
        msg.what = 3;
        msg.obj = platform;
        handler.sendMessage(msg);
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText("分享设置");

        btn_back = (ImageView) findViewById(R.id.btn_left);
        btn_back.setVisibility(View.VISIBLE);
        btn_back.setImageResource(R.drawable.bg_btn_back);
        btn_back.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.lv_share);
        adapter = new AuthAdapter(this);
        listView.setAdapter(adapter);
        // The adapter is also the click listener, so row taps reach AuthAdapter.onItemClick.
        listView.setOnItemClickListener(adapter);
    }

    private class AuthAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

        private Context context;
        private ArrayList<Platform> platforms;
        /**
         * Names of platforms already asked for user data, so each is asked at most once while this
         * adapter lives.
         */
        private HashSet<String> asked = new HashSet<String>();

        public AuthAdapter(Context context) {

            this.context = context;

            // 产生要显示的列表
            platforms = new ArrayList<Platform>();
            Platform[] pfs = ShareSDK.getPlatformList(context);
            for (Platform p : pfs) {
                String name = p.getName();

                // 把可以分享内容到客户端的平台过滤掉
                if (ShareCore.isUseClientToShare(context, name)) {
                    // Platforms that share through their own client app are skipped, so only the
                    // others can be bound here.
                    continue;
                }

                platforms.add(p);
            }

        }

        public int getCount() {
            return platforms == null ? 0 : platforms.size();
        }

        public Platform getItem(int position) {
            return platforms == null ? null : platforms.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // 初始化
            if (null == convertView) {
                convertView = View.inflate(context, R.layout.item_auth_list, null);
            }

            // 获取数据
            Platform plat = getItem(position);

            // 设置icon
            ImageView ivIcon = (ImageView) convertView.findViewById(R.id.ic_auth);
            Bitmap icon = getIcon(plat);
            // A null or recycled bitmap leaves the ImageView unchanged.
            if (icon != null && !icon.isRecycled()) {
                ivIcon.setImageBitmap(icon);
            }

            // 设置名字
            TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
            tvName.setText(getPlatName(plat));

            // 设置按钮
            TextView tvAction = (TextView) convertView.findViewById(R.id.tv_state);
            // A bound platform with no stored nickname triggers showUser to fetch it, once per
            // platform; the redraw that its answer causes does not ask again.
            if (plat.isValid()) {
                tvAction.setText("已绑定");
                tvAction.setTextColor(getResources().getColor(R.color.text_main_red));

                // 显示用户信息
                String userName = plat.getDb().get("nickname");
                if (TextUtils.isEmpty(userName) && asked.add(plat.getName())) {
                    getName(plat);
                    plat.setPlatformActionListener(ShareSettingActivity.this);
                    plat.showUser(null);
                }
            } else {
                tvAction.setText("未绑定");
                tvAction.setTextColor(getResources().getColor(R.color.text_deep_title));
            }
            return convertView;
        }

        /**
         * Tapping a bound row removes its account and updates that row in place; tapping an
         * unbound row starts authorisation through showUser, whose result arrives later via the
         * handler.
         */
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // 对用户操作请求
            Platform plat = getItem(position);
            TextView tvAction = (TextView) view.findViewById(R.id.tv_state);
            if (plat == null) {
                tvAction.setText("未绑定");
                tvAction.setTextColor(getResources().getColor(R.color.text_deep_title));
            } else {
                TextView tvName = (TextView) view.findViewById(R.id.tv_name);
                if (plat.isValid()) {
                    // 取消授权
                    plat.removeAccount();
                    tvAction.setText("未绑定");
                    tvAction.setTextColor(getResources().getColor(R.color.text_deep_title));
                    tvName.setText(getPlatName(plat));
                } else {
                    // 进行授权
                    plat.setPlatformActionListener(ShareSettingActivity.this);
                    plat.showUser(null);
                }
            }
        }

        // 获取授权平台的图标
        private Bitmap getIcon(Platform plat) {
            Bitmap icon = null;

            if (plat != null) {
                String iconName = plat.getName();
                if (iconName != null) {
                    // 获取对应的图片名
                    iconName = "icon_" + plat.getName() + "_setting";

                    // 获取对应的资源ID
                    int resId = cn.sharesdk.framework.utils.R.getResId(R.drawable.class, iconName);

                    icon = BitmapFactory.decodeResource(context.getResources(), resId);
                }
            }

            return icon;
        }

        // 获取授权平台的名称
        private String getPlatName(Platform plat) {
            // Only Tencent Weibo and QZone get a display name; rows for any other platform show no
            // name text.
            String name = TencentWeibo.NAME.equals(plat.getName()) ? "腾讯微博" :
                    QZone.NAME.equals(plat.getName()) ? "QQ空间" : "";

            return name;
        }

        // 获取授权平台名称对应的字符串资源
        private String getName(Platform plat) {
            String name;
            // Looks up a string resource named after the platform through the ShareSDK helper; a
            // null platform or name yields "".
            if (plat == null) {
                name = "";
            } else {
                if (plat.getName() == null) {
                    name = "";
                } else {
                    int resId = cn.sharesdk.framework.utils.R.getStringRes(context, plat.getName());
                    name = context.getString(resId);
                }

            }
            return name;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with the onPause call, so the analytics agent can time this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
