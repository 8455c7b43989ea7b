package com.priralio.tanshu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.priralio.tanshu.R;
import com.priralio.tanshu.ui.activity.SOSActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SosTest extends LoggedIn {

    /** No contact -> the no-contact dialog, a contact added from it; then the alert goes to that contact. */
    @Test
    public void sosAlert() {
        login(false);
        SOSActivity sos = host.launch(SOSActivity.class, null);
        sos.findViewById(R.id.btn_now_send).performClick();
        // Waits for the dialog that has btn_add, since another dialog may be the one shown first.
        host.waitFor("no-contact dialog", () -> host.dialog() != null && host.dialog().findViewById(R.id.btn_add) != null);
        host.dialog().findViewById(R.id.btn_add).performClick();
        View add = shown(sos.getSupportFragmentManager(), "AddContactDialogFragment");
        ((EditText) add.findViewById(R.id.et_phone)).setText("13700000003");
        add.findViewById(R.id.tv_confirm).performClick();
        host.waitFor("added", () -> toast().equals("添加成功"));
        // Adding a contact alone sends no alert.
        assertTrue(host.server.alerts().isEmpty());

        sos.findViewById(R.id.btn_now_send).performClick();
        host.waitFor("alert", () -> !host.server.alerts().isEmpty());
        // Exactly one alert, to the added contact, and "位置未知" because no position is known here.
        assertEquals(Collections.singletonList("to 13700000003: " + ME + " 发出紧急求助，最后位置：位置未知"), host.server.alerts());
        // The latest toast's view is checked to be a TextView first, since not every toast has
        // one.
        host.waitFor("sent toast", () -> ShadowToast.getLatestToast().getView() instanceof TextView
                && ((TextView) ShadowToast.getLatestToast().getView()).getText().toString().equals("求救信息已发送给紧急联系人"));
    }
}
