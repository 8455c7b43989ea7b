package com.priralio.tanshu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.priralio.tanshu.R;
import com.priralio.tanshu.bean.response.GeoFenceRes;
import com.priralio.tanshu.ui.activity.GeoFenceSettingActivity;
import com.priralio.tanshu.ui.activity.MoneyActivity;
import com.priralio.tanshu.ui.adapter.GuanxinAdapter;
import com.priralio.tanshu.util.blankj.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FriendSettingTest extends LoggedIn {

    /** The friend settings sheet opened from the gear of care-list row 1. */
    private View sheet() {
        // Row 0 is myself; the gear on row 1 belongs to the friend.
        row(1).findViewById(R.id.guanxin_set).performClick();
        // The sheet is a child fragment of tab 0, not of the activity.
        return shown(tab(0).getChildFragmentManager(), "FriendSettingDialogFragment");
    }

    /** A mutual friend's reminders listed, one switched off, add/edit open the reminder screen, tip popup. */
    @Test
    public void reminders() {
        login(true);
        care(FRIEND, ME);
        care(ME, FRIEND);
        open(2);
        // The friend's refid is read from the adapter data at position 1.
        String refid = ((GuanxinAdapter) list.getAdapter()).getData().get(1).getRefid();
        // One reminder is created for this friend before the sheet opens.
        fence(refid, "300");
        View sheet = sheet();
        RecyclerView reminders = sheet.findViewById(R.id.rv_address);
        // The arrow expands the reminder list.
        sheet.findViewById(R.id.iv_arrow).performClick();
        assertEquals(View.VISIBLE, reminders.getVisibility());
        // Two children: the reminder and the add row.
        host.waitFor("reminder row", () -> reminders.getChildCount() == 2);
        View item = reminders.getChildAt(0);
        assertEquals("车站", text(item, R.id.tv_address_name));
        Switch on = item.findViewById(R.id.switch1);
        // A new reminder starts switched on.
        assertTrue(on.isChecked());
        on.performClick();
        // Switching off sets the server status to 0.
        host.waitFor("switched off", () -> fences(refid).get(0).getStatus() == 0);

        reminders.getChildAt(1).findViewById(R.id.tv_add_address).performClick();
        Intent add = next(GeoFenceSettingActivity.class);
        assertEquals(refid, add.getStringExtra("friend_refid"));
        // Tapping the name opens the same screen in edit mode, carrying the reminder.
        item.findViewById(R.id.tv_address_name).performClick();
        GeoFenceRes.GeofenceBean edit = next(GeoFenceSettingActivity.class).getParcelableExtra("geofenceBean");
        assertEquals("车站", edit.getRemark());

        sheet.findViewById(R.id.iv_tip).performClick();
        // A short run lets the popup show.
        host.run(200);
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
    }

    /** Rename the friend, then remove them after confirming. */
    @Test
    public void renameAndRemove() {
        login(true);
        care(FRIEND, ME);
        care(ME, FRIEND);
        open(2);
        View sheet = sheet();
        ((EditText) sheet.findViewById(R.id.et_nickname)).setText("老爸");
        sheet.findViewById(R.id.tv_confirm).performClick();
        host.waitFor("renamed", () -> text(1, R.id.guanxin_item_name).equals("老爸"));
        assertEquals("修改成功", toast());

        sheet().findViewById(R.id.tv_remove).performClick();
        // One step lets the confirmation dialog appear.
        host.step();
        Dialog confirm = host.dialog();
        assertEquals("确定要删除该好友吗？", text(confirm, R.id.tv_message));
        confirm.findViewById(R.id.btn_positive).performClick();
        // Only the myself row remains.
        rows(1);
        assertTrue(host.server.friends(ME).isEmpty());
    }

    /** Rule: the reminder list opens for members only (temp members get the payment dialog), and for mutual friends only. */
    @Test
    public void reminderGate() {
        login(false);
        // Only ME cares, so the pair is not mutual.
        care(ME, FRIEND);
        open(2);
        View sheet = sheet();
        View reminders = sheet.findViewById(R.id.rv_address);
        sheet.findViewById(R.id.iv_arrow).performClick();
        Dialog unlock = host.dialog();
        assertEquals("未解锁该功能！马上解锁开启好友位置提醒功能吧~", text(unlock, R.id.tv_tip));
        unlock.findViewById(R.id.btn_confirm).performClick();
        next(MoneyActivity.class);
        // The list stays hidden after the unlock dialog.
        assertEquals(View.GONE, reminders.getVisibility());

        SPUtils.getInstance().put("temp_vip", true);
        SPUtils.getInstance().put("payment_callback_issue_text", "支付成功但未解锁？");
        // The sheet is closed and reopened, so it reads the new temp-member state.
        sheet.findViewById(R.id.iv_close).performClick();
        sheet = sheet();
        sheet.findViewById(R.id.iv_arrow).performClick();
        assertEquals("支付成功但未解锁？", text(host.dialog(), R.id.tv_message));
        assertEquals(View.GONE, sheet.findViewById(R.id.rv_address).getVisibility());

        // Now a member; the payment dialog from before is still open and is dismissed next.
        login(true);
        host.dialog().dismiss();
        sheet.findViewById(R.id.iv_close).performClick();
        sheet = sheet();
        sheet.findViewById(R.id.iv_arrow).performClick();
        // Membership alone is not enough: the friendship is still one-sided, so the list stays
        // shut.
        assertEquals("我关注了对方，对方暂未关注我。", toast());
        assertEquals(View.GONE, sheet.findViewById(R.id.rv_address).getVisibility());
    }
}
