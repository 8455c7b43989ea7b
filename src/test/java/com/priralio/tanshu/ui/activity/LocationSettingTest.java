package com.priralio.tanshu.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import com.priralio.tanshu.AppTest;
import com.priralio.tanshu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocationSettingTest extends AppTest {

    /** Battery whitelist request for this app; background-run: app details plus the guide screen, closed by its button. */
    @Test
    public void whitelistAndBackgroundRun() {
        LocationSettingActivity a = host.launch(LocationSettingActivity.class, new Intent(app, LocationSettingActivity.class));
        assertEquals("定位权限设置", text(a, R.id.tv_toolbar_title));
        a.findViewById(R.id.tv_setting_battery).performClick();
        Intent battery = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, battery.getAction());
        // The request names this app's package as a package: URI.
        assertEquals("package:" + app.getPackageName(), battery.getDataString());

        a.findViewById(R.id.tv_setting_permission).performClick();
        // Latest first: the guide screen was started after the details settings, so it is taken
        // first.
        Intent guideStart = shadowOf(app).getNextStartedActivity(), details = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:" + app.getPackageName(), details.getDataString());
        a.startActivity(guideStart); // taken above (latest first) to reach the one before it; handed back to the host
        PermissionSettingGuideActivity guide = host.waitFor("guide", () -> host.top() instanceof PermissionSettingGuideActivity ? (PermissionSettingGuideActivity) host.top() : null);
        assertEquals("请按照以下步骤操作", text(guide, R.id.tv_title));
        // Only the first two steps are fixed. Later text may change.
        assertTrue(text(guide, R.id.tv_des).startsWith("1、在列表中找到【探术】\n2、关闭【探术】自动管理"));
        guide.findViewById(R.id.btn_confirm).performClick();
        host.waitFor("back", () -> host.top() == a);
    }
}
