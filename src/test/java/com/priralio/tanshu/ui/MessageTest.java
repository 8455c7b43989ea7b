package com.priralio.tanshu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priralio.tanshu.R;
import com.priralio.tanshu.ui.activity.MyMessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageTest extends LoggedIn {

    /** Care requests listed; reject leaves one pending, accept (confirmed) makes the friendship; notification hint. */
    @Test
    public void acceptAndReject() {
        login(false);
        care(FRIEND, ME);
        // This request is sent last, so it is listed first.
        care("13700000003", ME);
        // With notifications off, the screen shows the hint that is checked at the end.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .setNotificationsEnabled(false);
        MyMessageActivity messages = host.launch(MyMessageActivity.class, null);
        RecyclerView rv = messages.findViewById(R.id.rv_message);
        host.waitFor("2 requests", () -> rv.getChildCount() == 2);
        TextView newest = rv.getChildAt(0).findViewById(R.id.tv_status), older = rv.getChildAt(1).findViewById(R.id.tv_status);
        assertEquals("13700000003", text(rv.getChildAt(0), R.id.tv_name));
        assertEquals("同意", newest.getText().toString());

        newest.performClick();
        Dialog ask = host.dialog();
        // Cancelling leaves the newest request pending.
        ask.findViewById(R.id.handle_request_cancel_bt).performClick();
        assertFalse(ask.isShowing());
        older.performClick();
        host.dialog().findViewById(R.id.handle_request_ok_bt).performClick();
        host.waitFor("accepted", () -> text(rv.getChildAt(1), R.id.tv_status).equals("已同意"));
        assertFalse(rv.getChildAt(1).findViewById(R.id.tv_status).isEnabled());
        assertEquals(FRIEND, host.server.friends(ME).get(0));
        // Accepting alone sets no relationship name.
        assertFalse("no name until renamed", call(ME, "GET", "/rest/user/friends", null).contains("relationship"));
        // The remaining 1 is the request that was left pending.
        assertEquals("{\"count\":1}", call(ME, "GET", "/rest/notify", null));

        // Asked again before the reload: a newer request arriving meanwhile is not the one accepted.
        rv.getChildAt(0).findViewById(R.id.tv_status).performClick();
        host.dialog().findViewById(R.id.handle_request_ok_bt).performClick();
        care("13600000004", ME);
        rv.getChildAt(0).findViewById(R.id.tv_status).performClick();
        Dialog again = host.dialog();
        host.waitFor("reloaded", () -> rv.getChildCount() == 3);
        again.findViewById(R.id.handle_request_ok_bt).performClick();
        // Gives the late confirmation time to reach the server before row 0 is checked.
        host.run(1000);
        assertEquals("同意", text(rv.getChildAt(0), R.id.tv_status));

        View hint = messages.findViewById(R.id.iv_open);
        assertEquals(View.VISIBLE, hint.getVisibility());
        hint.performClick();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }
}
