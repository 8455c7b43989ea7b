package com.priralio.tanshu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.priralio.tanshu.R;
import com.priralio.tanshu.datepicker.DateFormatUtils;
import com.priralio.tanshu.ui.activity.AddFriendActivity;
import com.priralio.tanshu.ui.activity.MoneyActivity;
import com.priralio.tanshu.ui.activity.SOSActivity;
import com.priralio.tanshu.ui.activity.TraceActivity;
import com.priralio.tanshu.ui.dialog.PermissionSettingDialogFragment;
import com.priralio.tanshu.util.blankj.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class CareListTest extends LoggedIn {
    /** Myself + friends with addresses from last_geo, bell, pull to refresh, tap -> trace. */
    @Test
    public void careList() throws Exception {
        login(true);
        // Care in both directions makes the pair mutual.
        care(FRIEND, ME);
        care(ME, FRIEND);
        long now = System.currentTimeMillis();
        // The friend's last position, whose address the row shows.
        call(FRIEND, "POST", "/rest/user/positions", "{\"positions\":[{\"longitude\":120.212839,\"latitude\":30.290851,\"time\":" + now + "}]}");
        // Format "lng,lat#time", used for the myself row.
        SPUtils.getInstance().put("last_locat", "120.164211,30.271549#" + now);
        open(2);
        // Addresses arrive after the rows, so the test waits on the friend's text.
        host.waitFor("addresses", () -> text(1, R.id.guanxin_item_content).endsWith("杭州东站"));
        assertEquals("我自己", text(0, R.id.guanxin_item_name));
        assertTrue(text(0, R.id.guanxin_item_content).endsWith("武林广场"));
        assertEquals(FRIEND, text(1, R.id.guanxin_item_name));
        ImageView bell = home.findViewById(R.id.lingdang_iv);
        // Compared by resource id, because the bell swaps its drawable when a message is new.
        host.waitFor("new message bell", () -> shadowOf(bell.getDrawable()).getCreatedFromResId() == R.mipmap.ic_msg_new);

        // One-sided: ME cares for a number that does not care back.
        care(ME, "13700000003");
        SwipeRefreshLayout pull = home.findViewById(R.id.pull_refresh);
        // The listener is private, so reflection triggers the refresh without a swipe gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        // Myself, FRIEND and the one-sided entry.
        rows(3);
        assertEquals("我关注了对方，对方暂未关注我。", text(2, R.id.guanxin_item_content));

        row(1).performClick();
        Intent trace = next(TraceActivity.class);
        assertEquals(FRIEND, trace.getStringExtra("name"));
        // The geo extra is the friend's last position as "lng,lat".
        assertEquals("120.212839,30.290851", trace.getStringExtra("geo"));
    }

    /** A non-member's tap on a friend opens the unlock screen, on self the trace; SOS, footer, permission entry. */
    @Test
    public void entriesForNonMember() {
        login(false);
        care(FRIEND, ME);
        care(ME, FRIEND);
        open(2);
        // A non-member sees this tip instead of the address.
        assertEquals("已追踪到" + FRIEND + "的位置，点击查看", text(1, R.id.guanxin_item_content));
        row(1).performClick();
        next(MoneyActivity.class);
        row(0).performClick();
        next(TraceActivity.class);
        home.findViewById(R.id.guanxin_sos).performClick();
        next(SOSActivity.class);
        // With two rows, index 2 is the footer that holds the add button.
        row(2).findViewById(R.id.add_guanxin_btn).performClick();
        next(AddFriendActivity.class);
        home.findViewById(R.id.tv_permission_setting).performClick();
        host.waitFor("permission sheet", () -> tab(0).getChildFragmentManager().findFragmentByTag("ff") instanceof PermissionSettingDialogFragment);
    }

    /** Rule: last_locat "geo#time" gives the myself row its place and time only when it has exactly two parts. */
    @Test
    public void lastLocatNeedsGeoAndTime() {
        login(true);
        long t = 1700000000000L;
        // Three parts are rejected, so the myself row stays empty.
        SPUtils.getInstance().put("last_locat", "120.164211,30.271549#" + t + "#1");
        open(1);
        host.run(500);
        assertEquals("", text(0, R.id.guanxin_item_content));
        SPUtils.getInstance().put("last_locat", "120.164211,30.271549#" + t);
        // Tapping the tab reloads the list with the two-part value.
        home.findViewById(R.id.tv_tab_guanxin).performClick();
        host.waitFor("address", () -> text(0, R.id.guanxin_item_content).endsWith("武林广场"));
        assertEquals(DateFormatUtils.long2Str(t, "yyyy-MM-dd HH:mm"), text(0, R.id.guanxin_item_time));
    }
}
