package com.priralio.tanshu.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;

import com.priralio.tanshu.AppTest;
import com.priralio.tanshu.R;
import com.priralio.tanshu.datepicker.DateFormatUtils;
import com.priralio.tanshu.http.HttpConfig;
import com.priralio.tanshu.util.blankj.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

    private final SPUtils sp = SPUtils.getInstance();

    /** First launch stores the configured API host, shows the agreement, agreeing opens home; a later launch skips it and refreshes domain + meta. */
    @Test
    public void firstAndLaterLaunch() {
        // Removed so the launch counts as a first launch with no stored domain.
        sp.remove("domain");
        // The API host points at an unreachable loopback port, yet the stored domain is still
        // expected to be the test server's URL.
        HttpConfig.HOST = "http://127.0.0.1:9/rest/";
        host.launch(SplashActivity.class, null);
        Dialog agreement = host.waitFor("agreement", host::dialog);
        assertEquals(host.server.url(), sp.getString("domain"));
        agreement.findViewById(R.id.btn_agree).performClick();
        host.waitFor("home", () -> host.top() instanceof FindToolerActivity);

        // Second launch: the agreement was accepted, so no dialog may appear.
        host.launch(SplashActivity.class, null);
        host.waitFor("home again", () -> host.top() instanceof FindToolerActivity);
        assertNull(host.dialog());
        // The domain refresh is stamped with today's date.
        assertEquals(DateFormatUtils.long2Str(System.currentTimeMillis(), "yyyy-MM-dd"), sp.getString("last_time_get_domain"));
        assertEquals(host.server.url() + "/pages/website.html", sp.getString("official_website"));
    }

    /** A first launch with the backend unreachable still shows the agreement; with forced reading agreeing needs the page loaded (one that fits needs no scroll); disagreeing only toasts. */
    @Test
    public void forcedReading() {
        // Forces the reading rule, so agreeing requires the agreement page to have loaded.
        sp.put("toast_tips2_forceRead", true);
        // The domain config is unreachable too, and the agreement must still appear.
        sp.put("domain_config_url", "http://127.0.0.1:9/domain.json");
        HttpConfig.HOST = "http://127.0.0.1:9/rest/";
        host.launch(SplashActivity.class, null);
        Dialog agreement = host.waitFor("agreement", host::dialog);
        agreement.findViewById(R.id.btn_disagree).performClick();
        assertEquals("您继续同意提示内容方可使用本软件", toast());
        agreement.findViewById(R.id.btn_agree).performClick();
        // Before the page loads, agreeing only toasts and the splash stays on top.
        assertEquals("正在加载协议,请稍后", toast());
        WebView web = agreement.findViewById(R.id.webview);
        assertTrue(host.top() instanceof SplashActivity);
        // Reports the page fully loaded. It fits on screen, so no scroll is needed before
        // agreeing.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        agreement.findViewById(R.id.btn_agree).performClick();
        host.waitFor("home", () -> host.top() instanceof FindToolerActivity);
    }
}
