/*
 * Sends the user to system settings that keep location running: one entry opens the battery
 * whitelist, the other opens autostart settings and then a guide screen. Each tap logs an
 * analytics event that carries the device brand, model and manufacturer.
 */
package com.priralio.tanshu.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priralio.tanshu.R;
import com.priralio.tanshu.base.BaseActivity;
import com.priralio.tanshu.util.PermissionSettingUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class LocationSettingActivity extends BaseActivity {
    private TextView tvSettingBattery;
    private TextView tvSettingPermission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_setting);
        MobclickAgent.onEvent(mActivity, "location_setting");
        initView();
        initData();
    }

    private void initView() {
        RelativeLayout toolbar = findViewById(R.id.toolbar);
        initToolBar(toolbar, "定位权限设置");
        tvSettingBattery = findViewById(R.id.tv_setting_battery);
        tvSettingPermission = findViewById(R.id.tv_setting_permission);

    }

    private void initData() {
        // Device details are read once and shared by both click events.
        Map<String, Object> map = new HashMap<>();
        map.put("brand", Build.BRAND);
        map.put("model", Build.MODEL);
        map.put("manufacturer", Build.MANUFACTURER);
        tvSettingBattery.setOnClickListener(v -> {
            MobclickAgent.onEventObject(mActivity, "location_setting_white_list", map);
            PermissionSettingUtils.addAppWhiteList();
        });
        tvSettingPermission.setOnClickListener(v -> {
            MobclickAgent.onEventObject(mActivity,"location_setting_backgrounder", map);
            PermissionSettingUtils.bootStartActivity();
            // The guide is launched right after the autostart settings call, with type set to
            // run_background.
            Intent intent = new Intent(mActivity,PermissionSettingGuideActivity.class);
            intent.putExtra("type","run_background");
            startActivity(intent);
        });
    }


}
