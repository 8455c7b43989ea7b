package com.priralio.tanshu.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.widget.CheckBox;

import androidx.fragment.app.DialogFragment;

import com.priralio.tanshu.AppTest;
import com.priralio.tanshu.CommonIntentService;
import com.priralio.tanshu.R;
import com.priralio.tanshu.util.blankj.SPUtils;
import com.priralio.tanshu.window.AppUpdataDialog;
import com.priralio.tanshu.window.NotifyDialog;
import com.priralio.tanshu.window.PermissionDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HomePromptsTest extends AppTest {

    private <T extends Dialog> T shown(Class<T> type) {
        // Takes the first dialog of that type that is still showing. Dismissed ones remain in the
        // shown list.
        return type.cast(host.waitFor(type.getSimpleName(), () -> ShadowDialog.getShownDialogs().stream()
                .filter(d -> type.isInstance(d) && d.isShowing()).findFirst().orElse(null)));
    }

    /** Home shows the update, the notice, the member-expired dialog (pay opens MoneyActivity) and, after a location denial, the permission dialog, which a recreate brings back. */
    @Test
    public void prompts() {
        host.server.setUpdate("1.0.1", false);
        host.server.setNotice("系统维护通知");
        host.server.setMember(ME, 1, System.currentTimeMillis() - 1000);
        login(false);
        // Meta is fetched and the notice stored before home launches, so home shows the notice on
        // launch.
        CommonIntentService.startActionMeta(app);
        host.waitFor("meta", () -> SPUtils.getInstance().getString("notice_text", null));
        FindToolerActivity home = host.launch(FindToolerActivity.class, null);
        assertEquals("发现新版本 1.0.1，请更新后使用", text(shown(AppUpdataDialog.class), R.id.tv_content));
        assertEquals("系统维护通知", text(shown(NotifyDialog.class), R.id.tv_content));
        DialogFragment expired = host.waitFor("expired", () -> (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("VipExpiredDialogFragment"));

        assertTrue(Arrays.asList(shadowOf(home).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        // Both location permissions denied, as the result of home's own request.
        home.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        DialogFragment permission = host.waitFor("permission", () -> (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("PermissionDialogFragment"));
        // The permission dialog shows the consent text stored with the meta.
        assertEquals(SPUtils.getInstance().getString("geo_permission_consent_text"), text(permission.getDialog(), R.id.permission_text));

        // The expired dialog must be wider than half the screen.
        assertTrue("readable width", expired.requireView().getWidth() > app.getResources().getDisplayMetrics().widthPixels / 2);
        expired.getView().findViewById(R.id.btn_pay).performClick();
        host.waitFor("money", () -> host.top() instanceof MoneyActivity);
        host.top().finish();
        host.waitFor("home", () -> host.top() == home);
        // After a recreate, the permission dialog is restored by its tag.
        assertTrue(((FindToolerActivity) host.recreate()).getSupportFragmentManager()
                .findFragmentByTag("PermissionDialogFragment") instanceof PermissionDialogFragment);
    }

    /** "don't remind" on an optional update silences that version; a forced update has no way out. */
    @Test
    public void updateRules() {
        host.server.setUpdate("1.0.1", false);
        host.launch(FindToolerActivity.class, null);
        AppUpdataDialog update = shown(AppUpdataDialog.class);
        ((CheckBox) update.findViewById(R.id.cb_tip)).setChecked(true);
        update.findViewById(R.id.btn_no_update).performClick();
        assertFalse(update.isShowing());
        // A fresh home for the same optional version. The run gives the dialog time to appear if
        // it were going to.
        host.launch(FindToolerActivity.class, null);
        host.run(1000);
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AppUpdataDialog && d.isShowing()));

        // A forced update shows again despite the silenced version.
        host.server.setUpdate("1.0.1", true);
        host.launch(FindToolerActivity.class, null);
        update = shown(AppUpdataDialog.class);
        assertFalse(update.findViewById(R.id.btn_no_update).isShown());
        assertFalse(update.findViewById(R.id.cb_tip).isShown());
        assertFalse(shadowOf(update).isCancelable());
    }
}
