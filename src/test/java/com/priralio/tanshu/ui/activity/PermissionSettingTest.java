package com.priralio.tanshu.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priralio.tanshu.AppTest;
import com.priralio.tanshu.R;
import com.priralio.tanshu.http.HttpConfig;
import com.priralio.tanshu.util.blankj.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PermissionSettingTest extends AppTest {
    /**
     * The mine tab's child fragment manager. The permission dialog is shown there, so tag lookups
     * must go through it.
     */
    private FragmentManager tab;

    /** Notifications, GPS and the battery whitelist are on: the system-checked items count as granted. */
    @Before
    public void systemGranted() {
        // GPS on and the battery whitelist set here are what make those system-checked items count
        // as granted in every test.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
    }

    /** Guidance fetched for this phone and cached, pages of what is left, a self-reported item set and confirmed on return, list view. */
    @Test
    public void guidanceFromMineTab() {
        // Six items in the list. The three system-checked ones are granted by systemGranted, which
        // leaves three pages.
        View v = open(6);
        // Fetched guidance is cached under "guidance". cachedGuidanceLastPageAndCancel uses the
        // same key to skip the fetch.
        assertTrue(SPUtils.getInstance().getString("guidance").contains("battery_warning"));
        RecyclerView pages = v.findViewById(R.id.rv_content);
        assertEquals(3, pages.getAdapter().getItemCount());
        // One indicator dot per remaining page.
        assertEquals(3, ((ViewGroup) v.findViewById(R.id.indicator)).getChildCount());
        host.waitFor("first page", () -> text(v, R.id.tv_title).equals("后台运行"));
        assertEquals("下一步", text(v, R.id.btn_next));

        v.findViewById(R.id.btn_setting).performClick();
        PermissionSettingGuideActivity guide = host.waitFor("guide", () -> host.top() instanceof PermissionSettingGuideActivity ? (PermissionSettingGuideActivity) host.top() : null);
        guide.findViewById(R.id.btn_confirm).performClick();
        Dialog confirm = host.waitFor("confirm", () -> host.dialog());
        assertEquals("确定已允许后台运行？", text(confirm, R.id.tv_message));
        confirm.findViewById(R.id.btn_positive).performClick();
        // Confirming the dialog is what sets the self-reported flag, and the pager then moves to
        // the next unset item.
        assertTrue(SPUtils.getInstance().getBoolean("run_background"));
        host.waitFor("next page", () -> text(v, R.id.tv_title).equals("省电模式"));

        // Switches from the pager to the full list.
        v.findViewById(R.id.ib_switch).performClick();
        assertEquals(View.GONE, v.findViewById(R.id.fl_permission).getVisibility());
        RecyclerView list = v.findViewById(R.id.rv_permission);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Row 3 may be off screen, so it needs a scroll and a host step before its view holder
        // exists.
        list.scrollToPosition(3);
        host.step();
        View row = list.findViewHolderForAdapterPosition(3).itemView;
        assertEquals("允许后台运行", text(row, R.id.tv_permission));
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_tip).getVisibility());
    }

    /** Cached guidance is shown without a fetch; next on the last page names what is unset; cancel asks before closing. */
    @Test
    public void cachedGuidanceLastPageAndCancel() {
        // A one-item cached list: nothing is fetched, and this page is also the last one.
        SPUtils.getInstance().put("guidance", "[{\"key\":\"app_lock\",\"title\":\"锁定应用\",\"subtitle\":\"在多任务中锁定探术\"}]");
        View v = open(1);
        host.waitFor("page", () -> text(v, R.id.tv_title).equals("锁定应用"));
        // On the last page the next button reads "继续设置" instead of "下一步".
        assertEquals("继续设置", text(v, R.id.btn_next));
        v.findViewById(R.id.btn_next).performClick();
        // The toast is the item's subtitle followed by a fixed suffix.
        assertEquals("在多任务中锁定探术未完成设置", toast());
        v.findViewById(R.id.btn_cancel).performClick();
        Dialog ask = host.waitFor("ask", () -> host.dialog());
        ask.findViewById(R.id.btn_negtive).performClick();
        host.step();
        assertNull(tab.findFragmentByTag("PermissionSettingDialogFragment"));
    }

    /** All granted (system checks and confirmed self-reported items): done state; done closes without asking. */
    @Test
    public void allGranted() {
        // These three keys are the self-reported items. With them set plus the system checks from
        // systemGranted, nothing is left to do.
        for (String key : new String[]{"run_background", "save_battery", "battery_warning"}) {
            SPUtils.getInstance().put(key, true);
        }
        View v = open(6);
        assertEquals("设置完成", text(v, R.id.btn_next));
        assertEquals("完成", text(v, R.id.btn_setting_cancel));
        v.findViewById(R.id.ib_switch).performClick();
        v.findViewById(R.id.btn_setting_cancel).performClick();
        host.step();
        assertNull(tab.findFragmentByTag("PermissionSettingDialogFragment"));
    }

    /** Guidance neither cached nor reachable: no pages, and the setting button has nothing to open. */
    @Test
    public void unreachableGuidance() {
        // Points the API at a loopback port the test treats as unreachable. With nothing cached,
        // the list stays empty.
        HttpConfig.HOST = "http://127.0.0.1:9/rest/";
        View v = open(0);
        host.run(500);
        v.findViewById(R.id.btn_setting).performClick();
        // No activity was started, because with no guidance there is no settings page to open.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Opens the dialog from the mine tab and waits for its list of that many items. */
    private View open(int items) {
        FindToolerActivity home = host.launch(FindToolerActivity.class, new Intent(app, FindToolerActivity.class));
        home.findViewById(R.id.tv_tab_mine).performClick();
        host.step();
        // Index 2 is the mine tab's fragment once that tab has been shown.
        Fragment mine = home.getSupportFragmentManager().getFragments().get(2);
        mine.requireView().findViewById(R.id.tv_permission_setting).performClick();
        tab = mine.getChildFragmentManager();
        View v = host.waitFor("dialog", () -> tab.findFragmentByTag("PermissionSettingDialogFragment") == null ? null
                : tab.findFragmentByTag("PermissionSettingDialogFragment").getView());
        // Waits until the list holds exactly that many items, which marks the guidance as applied.
        host.waitFor("guidance", () -> ((RecyclerView) v.findViewById(R.id.rv_permission)).getAdapter().getItemCount() == items);
        return v;
    }
}
