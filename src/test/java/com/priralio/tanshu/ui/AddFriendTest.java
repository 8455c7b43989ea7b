package com.priralio.tanshu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.priralio.tanshu.R;
import com.priralio.tanshu.ui.activity.AddFriendActivity;
import com.priralio.tanshu.ui.activity.MoneyActivity;
import com.priralio.tanshu.util.blankj.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AddFriendTest extends LoggedIn {
    private AddFriendActivity add;
    private EditText number;
    private TextView status;

    private void start(boolean member) {
        login(member);
        // Logging FRIEND in once registers the number, so the search finds it.
        host.server.login(FRIEND);
        add = host.launch(AddFriendActivity.class, null);
        number = add.findViewById(R.id.et_phone_number);
        status = add.findViewById(R.id.tv_add_friend_type);
    }

    private void search(String phone, String result) {
        number.setText(phone);
        // The search runs after the text changes, so the test waits for both the status text and
        // its visibility.
        host.waitFor(result, () -> status.getText().toString().equals(result) && status.isShown());
    }

    /** Number -> search -> "添加" -> confirm -> request sent; unregistered number -> WeChat invite. */
    @Test
    public void addAndInvite() {
        start(true);
        search(FRIEND, "添加");
        assertEquals(FRIEND, text(add, R.id.tv_friend_phone_num));
        status.performClick();
        assertEquals(add.getString(R.string.invite_tip_text), text(host.dialog(), R.id.tv_message));
        host.dialog().findViewById(R.id.btn_positive).performClick();
        host.waitFor("sent", () -> status.getText().toString().equals("已发送"));
        assertEquals("关怀请求已发送，等待对方同意", toast());
        assertEquals(Collections.singletonList(FRIEND), host.server.friends(ME));
        // FRIEND's notify count of 1 shows the request reached them.
        assertEquals("{\"count\":1}", call(FRIEND, "GET", "/rest/notify", null));

        // This number never logged in, so the search offers an invite instead.
        search("13700000003", "微信邀请");
        status.performClick();
        Dialog invite = host.dialog();
        invite.findViewById(R.id.btn_positive).performClick();
        // After the invite the dialog is closed while the add screen stays open.
        host.run(500);
        assertTrue(!invite.isShowing() && !add.isFinishing());
    }

    /** Rule: only 11-digit mobile numbers are searched; a picked contact's number is cleaned first; own number refused. */
    @Test
    public void numberChecks() {
        start(true);
        // Ten digits: no search runs, so the info box stays hidden.
        number.setText("1390000000");
        host.run(300);
        assertEquals(View.GONE, add.findViewById(R.id.ll_friend_info_box).getVisibility());
        // Eleven digits but not a mobile pattern, so it is refused with a toast.
        number.setText("23800000001");
        assertEquals("请输入正确格式的手机号", toast());
        number.setText(ME);
        host.waitFor("refused", () -> toast().equals("不能添加自己"));

        // Empty result arrays mean the permission request was interrupted.
        add.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertNull("an interrupted request opens no picker", shadowOf(app).getNextStartedActivity());
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE);
        add.findViewById(R.id.btn_contact_list).performClick();
        // The country code and spaces are stripped, leaving FRIEND's eleven digits.
        pickContact(add, "+86 139 0000 0002");
        assertEquals(FRIEND, number.getText().toString());
        host.waitFor("found", () -> status.getText().toString().equals("添加"));
    }

    /** Rule: non-members get the unlock dialog, temp members the payment-issue dialog; nothing is sent. */
    @Test
    public void memberGate() {
        start(false);
        search(FRIEND, "添加");
        status.performClick();
        assertEquals(add.getString(R.string.unlock_tips_text), text(host.dialog(), R.id.tv_tip));
        host.dialog().findViewById(R.id.btn_confirm).performClick();
        next(MoneyActivity.class);
        // The WeChat invite entry goes through the same membership gate.
        add.findViewById(R.id.tv_wechat_item).performClick();
        assertEquals(add.getString(R.string.unlock_tips_text), text(host.dialog(), R.id.tv_tip));
        host.dialog().dismiss();

        // A temp member: paid, but not yet a member on the server.
        SPUtils.getInstance().put("temp_vip", true);
        SPUtils.getInstance().put("payment_callback_issue_text", "支付成功但未解锁？");
        status.performClick();
        assertEquals("支付成功但未解锁？", text(host.dialog(), R.id.tv_message));
        // Given time to send anything, then checked that nothing was sent.
        host.run(500);
        assertTrue(host.server.friends(ME).isEmpty());
    }
}
