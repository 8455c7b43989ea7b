package com.priralio.tanshu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.priralio.tanshu.R;
import com.priralio.tanshu.datepicker.DateFormatUtils;
import com.priralio.tanshu.ui.activity.AddContactActivity;
import com.priralio.tanshu.ui.activity.LocationSettingActivity;
import com.priralio.tanshu.ui.activity.MoneyActivity;
import com.priralio.tanshu.ui.activity.MyMessageActivity;
import com.priralio.tanshu.ui.activity.SettingActivity;
import com.priralio.tanshu.ui.activity.TraceActivity;
import com.priralio.tanshu.ui.activity.WebViewActivity;
import com.priralio.tanshu.ui.dialog.PermissionSettingDialogFragment;
import com.priralio.tanshu.util.blankj.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MineTabTest extends LoggedIn {
    private View mine;

    private void openMine() {
        // The care list is waited for first, so the tab switch happens on a loaded home screen.
        open(1);
        home.findViewById(R.id.tv_tab_mine).performClick();
        // Lets the tab switch go through before fragment 2 is read.
        host.step();
        mine = tab(2).getView();
    }

    private String text(int id) {
        return text(mine, id);
    }

    private View sheet(String tag) {
        return shown(tab(2).getChildFragmentManager(), tag);
    }

    /** Member status and expiry, rename self, share, web pages and every entry of the tab. */
    @Test
    public void mineTab() {
        // 30 days in ms is 2 592 000 000, which is above the int range. The 30L keeps the product
        // a long.
        long expiry = System.currentTimeMillis() + 30L * 86400000;
        host.server.setMember(ME, 1, expiry);
        login(false);
        // The help entry opens this stored URL.
        SPUtils.getInstance().put("tutorialUrl", "http://tutorial.example/");
        openMine();
        assertEquals(ME, text(R.id.tv_nickname));
        assertEquals("功能已解锁", text(R.id.tv_lock));
        assertEquals("有效期至" + DateFormatUtils.long2Str(expiry, "yyyy-MM-dd"), text(R.id.tv_lock_time));
        assertEquals("续费", text(R.id.btn_renewal));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.ll_kefu).getVisibility());

        mine.findViewById(R.id.tv_update_username).performClick();
        View rename = sheet("ModifyNameDialogFragment");
        ((EditText) rename.findViewById(R.id.et_name)).setText(" 小明 ");
        rename.findViewById(R.id.tv_confirm).performClick();
        host.waitFor("renamed", () -> call(ME, "GET", "/rest/user/current", null).contains("\"name\":\"小明\""));
        // The server already has the new name here. The wait gives the tab time to show it.
        host.run(300);
        assertEquals("小明", text(R.id.tv_update_username));

        mine.findViewById(R.id.mine_share_tv).performClick();
        sheet("ShareDialogFragment").findViewById(R.id.ll_wechat).performClick();
        host.run(200);
        // Choosing a share target dismisses the sheet.
        assertNull(tab(2).getChildFragmentManager().findFragmentByTag("ShareDialogFragment"));

        mine.findViewById(R.id.use_help_tv).performClick();
        Intent web = next(WebViewActivity.class);
        assertEquals("http://tutorial.example/", web.getStringExtra("extra_url"));
        assertEquals("使用教程", web.getStringExtra("extra_title"));
        mine.findViewById(R.id.tv_setting_course).performClick();
        assertEquals("https://guide.example/mobile-setting", next(WebViewActivity.class).getStringExtra("extra_url"));
        mine.findViewById(R.id.line_kefu_tv).performClick();
        assertEquals("在线客服", next(WebViewActivity.class).getStringExtra("extra_title"));
        // Each entry id paired with the only activity its click may start. next() takes that
        // start, so the entries cannot see one another's intents.
        Object[][] entries = {{R.id.iv_setting, SettingActivity.class}, {R.id.btn_renewal, MoneyActivity.class},
                {R.id.jingji_contact_tv, AddContactActivity.class}, {R.id.tv_location_setting, LocationSettingActivity.class},
                {R.id.iv_msg, MyMessageActivity.class}, {R.id.mine_guiji_tv, TraceActivity.class}};
        for (Object[] entry : entries) {
            mine.findViewById((int) entry[0]).performClick();
            next((Class<?>) entry[1]);
        }
        mine.findViewById(R.id.tv_permission_setting).performClick();
        host.step();
        assertTrue(tab(2).getChildFragmentManager().findFragmentByTag("PermissionSettingDialogFragment") instanceof PermissionSettingDialogFragment);
    }

    /** Rule: logged out shows the login prompt; an expired member is locked, and a temp member's unlock goes through the payment-issue dialog. */
    @Test
    public void lockedStates() {
        openMine();
        assertEquals("点击登录", text(R.id.tv_nickname));
        assertEquals("功能未解锁", text(R.id.tv_lock));

        // Expiry is one second in the past, which makes ME an expired member.
        host.server.setMember(ME, 1, System.currentTimeMillis() - 1000);
        login(false);
        // A temp member with expired membership must unlock through the payment-issue dialog, not
        // straight to payment.
        SPUtils.getInstance().put("temp_vip", true);
        SPUtils.getInstance().put("payment_callback_issue_text", "支付成功但未解锁？");
        openMine();
        assertEquals(ME, text(R.id.tv_nickname));
        assertEquals("功能未解锁", text(R.id.tv_lock));
        assertEquals("解锁", text(R.id.btn_renewal));
        assertEquals(View.GONE, mine.findViewById(R.id.ll_kefu).getVisibility());
        mine.findViewById(R.id.btn_renewal).performClick();
        // peek does not take the intent. Nothing may be started before the dialog is confirmed.
        assertNull(shadowOf(app).peekNextStartedActivity());
        assertEquals("支付成功但未解锁？", text(host.dialog(), R.id.tv_message));
        host.dialog().findViewById(R.id.btn_positive).performClick();
        next(MoneyActivity.class);
        // A successful payment result, then home closes before the follow-up request answers.
        // Leaving early must not show the error toast.
        tab(2).onActivityResult(0, Activity.RESULT_OK, null);
        home.finish();
        host.run(500);
        assertNotEquals("left before the config came", "系统错误", toast());
    }
}
