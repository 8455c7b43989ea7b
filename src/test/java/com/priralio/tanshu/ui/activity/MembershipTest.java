package com.priralio.tanshu.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.priralio.tanshu.AppTest;
import com.priralio.tanshu.R;
import com.priralio.tanshu.datepicker.DateFormatUtils;
import com.priralio.tanshu.ui.adapter.MoneyAdapter;
import com.priralio.tanshu.util.UserManager;
import com.priralio.tanshu.util.blankj.SPUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MembershipTest extends AppTest {
    private MoneyActivity money;
    private View footer;

    @After
    public void unpaid() {
        // Clears a forced answer such as the "9000" set in paidShowsExpiry, so the next test gets
        // the default unpaid answer.
        PayTask.setNextResultStatus(null);
    }

    /** Tiers, agreement ticked, chooser of two pay types (Alipay default), unpaid answer: toast, failure report, no membership. */
    @Test
    public void alipayAnswersUnpaid() {
        login(false);
        open();
        RecyclerView types = choose().findViewById(R.id.rv_pay_type);
        assertEquals(2, types.getAdapter().getItemCount());
        // Position 0 is WeChat (wechatPicked clicks it and gets a wechatpay order). Position 1 is
        // Alipay, which starts ticked.
        assertFalse(((CheckBox) types.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cb_default)).isChecked());
        assertTrue(((CheckBox) types.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cb_default)).isChecked());
        ((View) types.getParent()).findViewById(R.id.btn_pay).performClick();
        // Polls until the backend has a failure report, then returns the first one.
        JsonObject failure = host.waitFor("failure report", () -> host.server.failures().isEmpty() ? null : host.server.failures().get(0));
        Map<String, Object> order = host.server.orders().get(0);
        assertEquals("alipay", order.get("paytype"));
        assertEquals("quarter", order.get("key"));
        // The report carries the default answer's status "6001" and the order's refid, so the two
        // can be matched.
        assertEquals("6001", failure.get("status").getAsString());
        assertEquals(order.get("order_refid"), failure.get("order_refid").getAsString());
        assertEquals("支付未完成", toast());
        // The account is still not a member after the unpaid answer.
        assertTrue(call(ME, "GET", "/rest/user/current", null).contains("\"vip_level\":0"));
        assertFalse(money.isFinishing());
    }

    /** Pay gate: with the agreement box unticked a press only asks to tick it: no chooser, no order. */
    @Test
    public void payNeedsAgreement() {
        login(false);
        open();
        footer.findViewById(R.id.btn_pay).performClick();
        // Gives the press time to post an order or open the chooser before checking that it did
        // neither.
        host.run(500);
        assertEquals("请先阅读并勾选同意《付费会员服务协议》", toast());
        // The chooser is found by the tag it is shown under; null means it never opened.
        assertNull(money.getSupportFragmentManager().findFragmentByTag("PayTypeDialogFragment"));
        assertTrue(host.server.orders().isEmpty());
    }

    /** WeChat picked in the chooser: a wechatpay order handed to WeChat; leaving then answers RESULT_OK. */
    @Test
    public void wechatPicked() {
        login(false);
        open();
        View chooser = choose();
        RecyclerView types = chooser.findViewById(R.id.rv_pay_type);
        types.findViewHolderForAdapterPosition(0).itemView.performClick();
        chooser.findViewById(R.id.btn_pay).performClick();
        // The stored WeChat app id, under the key "wexin_appid" as spelled here, is the sign that
        // the order reached WeChat.
        host.waitFor("sent to WeChat", () -> SPUtils.getInstance().getString("wexin_appid").equals("wx5f0c0a4d2e3b1c00"));
        assertEquals("wechatpay", host.server.orders().get(0).get("paytype"));
        // The order's refid is kept in UserManager so the later result can be tied to it.
        assertEquals(host.server.orders().get(0).get("order_refid"), UserManager.getInstance().getOrder_refid());
        // Leaving after the hand-off to WeChat must end with RESULT_OK and send no failure report.
        money.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(money).getResultCode());
        assertTrue(host.server.failures().isEmpty());
    }

    /** Alipay answering paid (the test's own answer) for a member: success toast, PaySuccessActivity shows the expiry. */
    @Test
    public void paidShowsExpiry() {
        // Member login. Its expiry date is what the success screen must show.
        long expiry = login(true).getVip_expired_at();
        // Forces the next PayTask answer to "9000", which this test treats as paid.
        PayTask.setNextResultStatus("9000");
        open();
        choose().findViewById(R.id.btn_pay).performClick();
        PaySuccessActivity done = host.waitFor("success screen", () -> host.top() instanceof PaySuccessActivity ? (PaySuccessActivity) host.top() : null);
        host.waitFor("expiry", () -> text(done, R.id.tv_des).equals("当前会员日期截止至" + DateFormatUtils.long2Str(expiry, "yyyy-MM-dd")));
        assertEquals("支付成功", toast());
        // MoneyActivity closes itself once the success screen is up.
        assertTrue(money.isFinishing());
        assertTrue(host.server.failures().isEmpty());
    }

    /** Free trial: offered to a never-member, asked once; the link goes and the refreshed config has the trial used. */
    @Test
    public void freeTrial() {
        login(false);
        // Turns the free-trial offer on before MoneyActivity reads it.
        SPUtils.getInstance().put("freetrail_value", "1");
        open();
        View link = footer.findViewById(R.id.tv_free_trail);
        assertEquals(View.VISIBLE, link.getVisibility());
        link.performClick();
        // The link hides once the request is sent, so the trial can be asked only once.
        host.waitFor("trial asked", () -> link.getVisibility() == View.GONE);
        assertEquals("试用申请已提交，审核通过后生效", toast());
        host.waitFor("config refreshed", () -> UserManager.getInstance().getUserConfigInfo().isWasFreeTrail());
        assertEquals(0, UserManager.getInstance().getUserConfigInfo().getVip_level());
        // Relaunched so the footer is rebuilt from the refreshed config, which now has the trial
        // used.
        open();
        assertEquals(View.GONE, footer.findViewById(R.id.tv_free_trail).getVisibility());
    }

    private void open() {
        money = host.launch(MoneyActivity.class, new Intent(app, MoneyActivity.class));
        RecyclerView rv = money.findViewById(R.id.rv_money);
        // Tiers arrive asynchronously, and the adapter is set only when they do.
        host.waitFor("tiers", () -> rv.getAdapter() != null);
        assertEquals(3, ((MoneyAdapter) rv.getAdapter()).getData().size());
        // The agreement box, pay button and trial link live in the adapter's footer, not in the
        // activity layout.
        footer = ((MoneyAdapter) rv.getAdapter()).getFooterLayout();
    }

    /** Ticks the agreement box, presses pay and returns the pay-type chooser's view. */
    private View choose() {
        ((CheckBox) footer.findViewById(R.id.tv_check)).setChecked(true);
        // Pay opens the chooser only because the box was ticked first (see payNeedsAgreement).
        footer.findViewById(R.id.btn_pay).performClick();
        return host.waitFor("chooser", () -> {
            Fragment f = money.getSupportFragmentManager().findFragmentByTag("PayTypeDialogFragment");
            return f == null ? null : f.getView();
        });
    }
}
