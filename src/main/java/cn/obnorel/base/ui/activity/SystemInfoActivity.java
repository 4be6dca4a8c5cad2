/*
 * Shows a read-only page of device details: model, OS version, maker, MAC address and IP address.
 * Each value is read once from PhoneInfoUtil when the screen is created and written into its own
 * TextView. The back button closes the page with a slide-to-right transition, and onResume and
 * onPause report the screen to the analytics agent.
 */
package cn.obnorel.base.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.obnorel.base.R;
import cn.obnorel.base.utils.AnimUtils;
import cn.obnorel.base.utils.PhoneInfoUtil;

import com.umeng.analytics.MobclickAgent;

public class SystemInfoActivity extends BaseActivity {

    private TextView tv_title;
    private ImageView btn_back;

    private TextView tv_model;
    private TextView tv_sys_version;
    private TextView tv_maker;
    private TextView tv_mac;
    private TextView tv_ip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_system_info );
        initView();
    }

    private void initView() {
        tv_title = (TextView) findViewById( R.id.tv_title );
        tv_title.setVisibility( View.VISIBLE );
        tv_title.setText( "系统信息" );

        btn_back = (ImageView) findViewById( R.id.btn_left );
        btn_back.setVisibility( View.VISIBLE );
        btn_back.setImageResource( R.drawable.bg_btn_back );
        btn_back.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                AnimUtils.slideToRight( SystemInfoActivity.this );
            }
        } );

        tv_model = (TextView) findViewById( R.id.tv_model );
        // Values are read only during onCreate, so a changed network address shows only after the
        // screen is opened again.
        tv_model.setText( PhoneInfoUtil.getPhoneModel() );

        tv_sys_version = (TextView) findViewById( R.id.tv_sys_version );
        tv_sys_version.setText( PhoneInfoUtil.getSysVersion() );

        tv_maker = (TextView) findViewById( R.id.tv_maker );
        tv_maker.setText( PhoneInfoUtil.getDeviceMaker() );

        tv_mac = (TextView) findViewById( R.id.tv_mac );
        // The MAC and IP lookups take this activity as their context, unlike the three build
        // values above.
        tv_mac.setText( PhoneInfoUtil.getLocalMacAddress( this ) );

        tv_ip = (TextView) findViewById( R.id.tv_ip );
        tv_ip.setText( PhoneInfoUtil.getIpAddress( this ) );
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume( this );
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause( this );
    }
}
