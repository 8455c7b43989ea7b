package com.priralio.tanshu.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.priralio.tanshu.AppTest;
import com.priralio.tanshu.bean.EventBusBean;
import com.priralio.tanshu.ui.activity.MoneyActivity;
import com.priralio.tanshu.util.blankj.SPUtils;
import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WXCallbackTest extends AppTest {

    @Before
    public void setUp() {
        login(false);
    }

    /** The intent WeChat sends back to the app's callback activity. */
    private static Intent fromWeChat(BaseResp resp) {
        Bundle extras = new Bundle();
        // The response's own fields go into the extras that the callback activity reads.
        resp.toBundle(extras);
        String content = "weixin://sendresp?appid=wx5f0c0a4d2e3b1c00";
        return new Intent().putExtras(extras).putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", 1)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", a.a(content, 1, "com.tencent.mm"));
    }

    /** A failed WeChat pay is reported and leaves MoneyActivity open; a paid one marks a temporary member and closes it; a mini program hands over its status. */
    @Test
    public void payResults() {
        MoneyActivity money = host.launch(MoneyActivity.class, null);
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        host.launch(WXPayEntryActivity.class, fromWeChat(resp));
        // A cancelled payment must reach the server as a failure report; the test waits for the
        // first one recorded.
        JsonObject failure = host.waitFor("report", () -> host.server.failures().isEmpty() ? null : host.server.failures().get(0));
        assertEquals("wechatpay", failure.get("paytype").getAsString());
        // ERR_USER_CANCEL is -2, and the report carries it as a string.
        assertEquals("-2", failure.get("status").getAsString());
        assertFalse(money.isFinishing());

        // The same response object is sent again with only errCode changed.
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        host.launch(WXPayEntryActivity.class, fromWeChat(resp));
        host.waitFor("money closed", money::isFinishing);
        assertTrue(SPUtils.getInstance().getBoolean("temp_vip"));

        WXLaunchMiniProgram.Resp mini = new WXLaunchMiniProgram.Resp();
        mini.extMsg = "succeed";
        host.launch(WXEntryActivity.class, fromWeChat(mini));
        // Read as a sticky event, because the mini program result is posted and not delivered to a
        // subscriber here.
        EventBusBean event = EventBus.getDefault().getStickyEvent(EventBusBean.class);
        assertEquals("wechatMiniProgramPay", event.getMessage());
        assertEquals("succeed", event.getStatus());
    }
}
