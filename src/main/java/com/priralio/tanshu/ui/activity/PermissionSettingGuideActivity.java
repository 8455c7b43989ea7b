/*
 * Shows a guide over a half-transparent status bar telling the user which system setting to
 * change, picked by the "type" string extra. onCreate passes the launching intent through
 * onNewIntent, so a first launch and a later intent sent to the same instance fill the title and
 * description the same way. A type matching no case leaves the layout's own text.
 */
package com.priralio.tanshu.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import com.priralio.tanshu.R;
import com.priralio.tanshu.base.BaseActivity;

import java.util.Locale;

public class PermissionSettingGuideActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStatusBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor("#80000000"));
        }

        setContentView(R.layout.activity_permission_setting_guide);

        findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            finish();
        });

        // Uses the re-delivery path only after setContentView, so tv_title and tv_des already
        // exist when it looks them up.
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent runs first so that getIntent below returns this newest intent and not the one
        // that first started the activity.
        setIntent(intent);
        super.onNewIntent(intent);

        Intent newIntent = getIntent();
        if (newIntent == null) {
            finish();
            return;
        }

        String type = newIntent.getStringExtra("type");

        TextView textTitle = findViewById(R.id.tv_title);
        TextView textDes = findViewById(R.id.tv_des);

        switch (type) {
            case "battery_warning":
                textTitle.setText("请按照以下步骤操作");
                textDes.setText("1、点击耗电详情（不能点击则忽略）\n" +
                        "2、关闭高耗电提醒");
                break;
            case "save_battery":
                textTitle.setText("请确保【省电模式】、【超级省电】处于关闭状态");
                textDes.setText("已经关闭可以直接返回忽略");
                break;
            case "run_background":
                textTitle.setText("请按照以下步骤操作");

                // The app's display name is inserted twice: once as the entry to find in the list
                // and once as the one whose automatic management is turned off.
                String appName = getString(R.string.app_name);

                textDes.setText(String.format(Locale.CHINA, "1、在列表中找到【%s】\n" +
                        "2、关闭【%s】自动管理\n" +
                        "3、将手动管理中【允许自启动】、【允许后台活动】等选项全部打开", appName, appName));
                break;

        }
    }
}
